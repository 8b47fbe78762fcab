/*
 * Starts the game: the constructor reads board settings from application properties, builds the
 * main menu list and shows it. Picking Begin builds a new QzcCanvas with those settings, About
 * shows a timed alert, and Exit empties the list and ends the MIDlet. display and list are static
 * so the canvas can return to the menu through flow.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * five类
整个游戏的输出流程,以及菜单的返回
 *
 */
public class five extends MIDlet implements CommandListener {
    //实例化界面对象
    public static Display display;
    private QzcCanvas canvas;
    private Form form = new Form("Five");
    public static List list = new List("Five", List.IMPLICIT);

    //存储游戏的参数
    int[] value = new int[5];

    /**
     * five方法
    读取棋盘参数
    并显示主菜单
     */
    public five() {
        String property = "";
        try {
            //棋盘直线线数
            property = getAppProperty("lineNumber");
            // getAppProperty gives null for an absent property, so equals throws and the catch
            // replaces all five values, including any already read.
            if (property.equals("")) {
                value[0] = 11; //默认
            } else {
                value[0] = Integer.parseInt(property);
            }

            //网格长度
            property = getAppProperty("gridLength");
            // One gridLength sets both cell width and height, so cells are square.
            if (property.equals("")) {
                value[1] = 10; //默认
                value[2] = 10; //默认
            } else {
                value[1] = Integer.parseInt(property);
                value[2] = Integer.parseInt(property);
            }

            //起始点坐标X
            property = getAppProperty("baseX");
            if (property.equals("")) {
                value[3] = 10; //默认
            } else {
                value[3] = Integer.parseInt(property);
            }

            //起始点坐标Y
            property = getAppProperty("baseY");
            if (property.equals("")) {
                value[4] = 10; //默认
            } else {
                value[4] = Integer.parseInt(property);
            }
        } catch (Exception ex) {
            //棋盘原始设定
            value[0] = 15;
            value[1] = 8;
            value[2] = 8;
            value[3] = 8;
            value[4] = 8;
        }
        display = Display.getDisplay(this);

        // The order of these entries gives the indices that commandAction switches on.
        list.append("Begin", null);
        list.append("About", null);
        list.append("Exit", null);

        list.setCommandListener(this);
        display.setCurrent(list);
    }

    /**
     * 命令响应情况
     *
     * @param c Command
     * @param s Displayable
     */
    public void commandAction(Command c, Displayable s) {
        // An IMPLICIT list fires its select command on a pick, so the selected index tells which
        // entry was chosen.
        switch (((List) s).getSelectedIndex()) {
            //开始游戏
            case 0:
                // A new canvas per game gives fresh board arrays and a fresh clock.
                canvas = new QzcCanvas(display);
                canvas.setParam(value);
                display.setCurrent(canvas);
                break;

            //游戏使用说明
            case 1:
                Alert alert;

                alert = new Alert("MuLinFeng");
                alert.setType(AlertType.INFO);
                alert.setTimeout(3000);
                alert.setString("五子棋游戏使用说明！");

                // Shown without a next screen, the alert goes back to the menu list after 3
                // seconds.
                display.setCurrent(alert);
                break;

            //退出
            case 2:
                destroyApp(false);
                notifyDestroyed();
                break;
        }
    }

    /**
     * flow方法
    菜单的返回
    注：在QzcCanvas类中
    产生事件，跳转至菜单
     *
     * @param i int
     */
    public static void flow(int i) {
        switch (i) {
            case 1:
                display.setCurrent(five.list);
                break;

        }
    }

    /**
     * startApp方法
    Midlet接口函数之一
    在游戏视图之间切换
     */
    public void startApp() {
        // The canvas is set only when no screen is current; otherwise the current screen is set
        // again.
        if (display.getCurrent() == null) {
            display.setCurrent(canvas);
        } else {
            display.setCurrent(display.getCurrent());
        }
    }

    /**
     * pauseApp方法
    Midlet接口函数之一
     */
    public void pauseApp() {
    }

    /**
     * destroyApp方法
    Midlet接口函数之一
    清空菜单列表
     *
     * @param unconditional boolean
     */
    public void destroyApp(boolean unconditional) {
        try {
            int n = five.list.size();
            // Deleting from the last entry down keeps the remaining indices valid.
            for (; n > 0; n--) {
                five.list.delete(n - 1);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
