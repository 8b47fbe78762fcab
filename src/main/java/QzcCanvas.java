/*
 * Runs a gomoku game on a canvas: the human places black stones with the arrow and fire keys, and
 * the computer answers with white. setParam must run before the first paint, because it sizes the
 * board arrays and direction offsets that every other method reads. All drawing goes through the
 * Graphics cached by the first paint; in mode 0, paint clears and draws the board, and keyPressed
 * then moves a focus box and places stones, redrawing only a small area around each change. After
 * each human move, computerMove rates the empty cells and records any five in a row in wuzi, and
 * checkVictory turns a recorded five into the win or loss screen.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * QzcCanvas类
在Canvas上进行绘图操作
 *
 */
public class QzcCanvas extends Canvas implements CommandListener {
    //Graphics对象
    public Graphics gg = null;

    //随机产生
    Random rnd = new Random();
    //显示对象
    private Display display;

    //定义棋盘线数
    public int lineNumber;

    //定义棋盘中每格间距
    int gridWidth;
    /**
     * Pixel size of one cell; each arrow key moves the focus by exactly this much.
     */
    int gridHeight;

    //定义棋盘的线在背景的颜色
    int lineColor = 0xAAA06699;

    //定义棋盘的选定点在背景的颜色
    int focusColor = 0xFF00;

    //定义面板显示状态
    //0:初始化棋盘
    //1:开始游戏
    //2:游戏结束,显示胜利或者失败画面
    public int intRunMode = 0;

    //定义对弈者
    //0：人
    //1：计算机
    public int intPlayer = 0;

    //定义棋盘数据
    //0：空位
    //1：黑子
    //2：白子
    public int[] qipan;

    //存储五连子的位置
    private int[] wuzi = new int[5];

    /**
     * 电算下子的估分数组
     * 第一下标 0：总估分，1：黑方估分，2：白方估分
     */
    private int[][] scores;

    /**
     * 各方在每个空位所在各路中的最大连子数
     */
    private int[][] maxRuns;

    //定义四个方向在一维数组中的下标偏移量
    int[] offsets = new int[4];


    //定义游戏开始时间
    private long beginTime;
    //定义游戏结束时间
    private long endTime;
    //定义用时时间
    private long partHour;
    private long partMinute;
    private long partSecond;

    private Date now;

    //定义基点X轴
    int baseX;
    //定义基点Y轴
    int baseY;

    //定义游戏进行中存储当前选择点
    int currentX;
    int currentY;
    //定义当前选择点的棋盘坐标
    int currentA;
    /**
     * 1-based column and row of the selected intersection, kept in step with currentX/currentY,
     * which hold the top-left pixel of the focus box half a cell up and left of that intersection.
     */
    int currentB;

    /**
     * 1-based column and row of the computer's latest stone, which DrawChessman marks with a red
     * cross; both start at 0, which matches no cell.
     */
    int LastChessmanA;
    int LastChessmanB;

    //定义胜利、失败图像以及要显示的图像
    Image winImage;
    Image failImage;
    /**
     * Set to winImage or failImage by checkVictory just before drawResultString draws it.
     */
    Image resultImage;

    //引用音乐
    CSound sound = null;

    //判断菜单是否已经加载
    boolean loadedMenu = false;

    //显示命令
    Command cmdRestart = new Command("restar", Command.SCREEN, 1);
    Command cmdExit = new Command("Exit", Command.EXIT, 1);

    //日历
    Calendar cal = Calendar.getInstance();

    /**
     * QzcCanvas方法
    在five类中被调用
    实例化界面对象
    加载图像、音乐并添加命令
     *
     * @param display Display
     */
    public QzcCanvas(Display display) {
        //继承画布的相关设置
        this.display = display;

        //加载图像
        try {
            failImage = Image.createImage("/shuai.PNG");
            winImage = Image.createImage("/win.png");
        } catch (IOException iex) {
            System.out.println("load image fails!\n\r" + iex.getMessage());

            winImage = null;
            failImage = null;
        }

        //实例化游戏计时
        now = new Date();
        // The first game's clock starts when the canvas is built; commandAction restarts it on
        // each restart.
        beginTime = now.getTime();

        //实例化音乐对象
        sound = new CSound();

        addCommand(cmdExit);
        addCommand(cmdRestart);
        setCommandListener(this);
    }


    /**
     * 在游戏胜利或失败情况下，显示用时.
     */
    public void drawResultString(){


        //计算对局用时
        now = new Date();
        endTime = now.getTime();
        // Splits the elapsed milliseconds into hours, minutes and seconds without padding:
        // 3,723,000 ms gives 1, 2 and 3, shown as "1:2:3".
        partSecond = (endTime - beginTime) / 1000 % 60;
        partMinute = (endTime - beginTime) / 60000 % 60;
        partHour = (endTime - beginTime) / 3600000;

        //输出用时
        gg.drawString("Use Time: " + Long.toString(partHour) + ":" + Long.toString(partMinute) + ":" + Long.toString(partSecond), 5, 10,
                Graphics.TOP | Graphics.LEFT);

        //输出胜负图像
        gg.drawImage(resultImage, 80, 80, Graphics.HCENTER | Graphics.VCENTER);

        //输出背景音乐
        sound.stopSound();
        // Stopping first closes the shared Player, so a new one is built for this file; -1 keeps
        // it looping until the next stopSound, on restart or exit.
        sound.playSound("/test-wav.wav", -1);

    }
    /**
     * setParam方法
    在five类中被调用
    定义棋盘相关参数，如线数、格宽、基点等
    并给传递过来的参数赋值
     *
     * @param params int[]
     */
    public void setParam(int[] params) {
        // params holds line count, cell width, cell height, base X and base Y, in the order five
        // fills them.
        lineNumber = params[0];
        gridWidth = params[1];
        gridHeight = params[2];
        baseX = params[3];
        baseY = params[4];

        //定义数组实例化
        qipan = new int[lineNumber * lineNumber];
        // Row-major board: the intersection at 1-based column A and row B is index
        // (B-1)*lineNumber + A-1.
        scores = new int[3][lineNumber * lineNumber];
        maxRuns = new int[3][lineNumber * lineNumber];

        //方向 0：横向，1：纵向，2：右上-左下，3：左上-右下
        offsets[0] = 1;
        // Adding these steps to the next cell right, below, below-left and below-right; with 11
        // lines they are 1, 11, 10 and 12.
        offsets[1] = lineNumber;
        offsets[2] = lineNumber - 1;
        offsets[3] = lineNumber + 1;
    }

    /**
     * 重载Canvas类的paint()方法
    运行模式为0时调用buildChessboard方法绘制棋盘
     *
     * @param g Graphics
     */
    public void paint(Graphics g) {
        if (gg == null) {
            // The first Graphics is kept and used by every later drawing method, including those
            // run from key and command handlers.
            gg = g;
        }

        //如果运行模式为0,即开始界面
        if (intRunMode == 0) {
            //绘制棋盘;
            buildChessboard();
        }
    }

    /**
     * 重载CommandListener的commandAction()方法
    程序所有的Command响应都在这个方法中处理
     *
     * @param command Command
     * @param displayable Displayable
     */
    public void commandAction(Command command, Displayable displayable) {
        // 命令标签不是“重新开始”时，移除该命令并重新添加命令
        if (!command.getLabel().equals("重新开始")) {
            // Neither command's label is this text, so this runs on every press: the pressed
            // command is removed, then both are added back; addCommand has no effect for a command
            // already on the screen.
            removeCommand(command);

            addCommand(cmdRestart);
            addCommand(cmdExit);
        }

        // The restart command is the only SCREEN command; mode 0 plus repaint makes paint call
        // buildChessboard, which clears the board.
        if (command.getCommandType() == Command.SCREEN) {
            //重新开始游戏
            intRunMode = 0;

            //重置游戏开始时间
            now = new Date();
            beginTime = now.getTime();
            repaint();

            sound.stopSound();
        }
        //退出
        else if (command.getCommandType() == Command.EXIT) {
            //退出游戏
            intRunMode = 0;
            // flow(1) puts the main menu list back on the display.
            five.flow(1);
            sound.stopSound();
        }
    }

    /**
     * buildChessboard方法
    绘制界面
    标记选择的棋盘点
     */
    public void buildChessboard() {
        try {
            //初始化棋盘
            for (int i = 0; i < lineNumber * lineNumber; i++) {
                // Clearing every array here is what resets a game, since restart only sets mode 0
                // and repaints.
                qipan[i] = 0;

                scores[0][i] = 0;
                scores[1][i] = 0;
                scores[2][i] = 0;

                maxRuns[0][i] = 0;
                maxRuns[1][i] = 0;
                maxRuns[2][i] = 0;
            }

            // wuzi must be cleared too, or checkVictory would end the new game on the previous
            // game's five.
            for (int i = 0; i < 5; i++) {
                wuzi[i] = 0;
            }

            //填充背景色
            gg.setColor(0x6699CC);
            gg.fillRect(0, 0, getWidth(), getHeight());

            //画相应宽度的线
            gg.setColor(lineColor);
            // Lines sit at multiples of the cell size, which matches the stone positions computed
            // from baseX and baseY when those equal the cell size, as five's defaults do.
            for (int i = 1; i < lineNumber + 1; i++) {
                //横向的
                gg.drawLine(gridWidth, i * gridHeight, gridWidth * lineNumber + 1, i * gridHeight);
                //纵向的
                gg.drawLine(i * gridWidth, gridHeight, i * gridWidth, lineNumber * gridHeight + 1);
            }

            //当初始线数为偶数时
            if (lineNumber % 2 == 0) {
                // With an even line count the focus starts on the upper-left of the four middle
                // intersections: 10 lines give column and row 5.
                currentX = baseX + gridWidth * (lineNumber / 2 - 1) - gridWidth / 2;
                currentY = baseY + gridHeight * (lineNumber / 2 - 1) - gridHeight / 2;
                currentA = lineNumber / 2;
            } else {
                // With 11 lines, cells of 10 and base 10, currentX is 10 + 50 - 5 = 55 and
                // currentA is 6, whose intersection lies at x = 60.
                currentX = baseX + gridWidth * (lineNumber - 1) / 2 - gridWidth / 2;
                currentY = baseY + gridHeight * (lineNumber - 1) / 2 - gridHeight / 2;
                currentA = (lineNumber + 1) / 2;
            }
            currentB = currentA;

            // Mode 1 lets keyPressed act and stops paint from rebuilding the board on later
            // repaints.
            intRunMode = 1;
            intPlayer = 0;

            //绘制选定点及其周围区域
            moveFoucs(currentX - gridWidth / 2, currentY - gridHeight / 2 - 1, gridWidth * 3, gridHeight * 2);
        } catch (Exception e) {
            System.out.println("buildChessboard Error:" + e);
        }
    }

    /**
     * moveFoucs方法
    重绘选择点周围区域并标记选择点
     *
     * @param x int
     * @param y int
     * @param w int
     * @param h int
     */
    public void moveFoucs(int x, int y, int w, int h) {
        // x and y must be a grid intersection, and the w by h area (three cells by two, or two by
        // three) must cover both the old and the new focus box; it is cleared, its grid and stones
        // are redrawn, then the focus corners are drawn.
        try {
            //重绘选择点周围区域
            gg.setColor((rnd.nextInt() & 0x7FFFFFFF) % 256, (rnd.nextInt() & 0x7FFFFFFF) % 256, (rnd.nextInt() & 0x7FFFFFFF) % 256);
            gg.setColor(0x6699CC);

            gg.fillRect(x, y, w, h);

            // Each mydrawRect call redraws a cell and the stone on its top-left corner, and the
            // DrawChessman calls below add the stones on the far right and bottom edges, so every
            // intersection in the area gets its stone back.
            mydrawRect(x, y, gridWidth, gridHeight);
            mydrawRect(x, y + gridHeight, gridWidth, gridHeight);
            mydrawRect(x + gridWidth, y, gridWidth, gridHeight);
            mydrawRect(x + gridWidth, y + gridHeight, gridWidth, gridHeight);
            // Wider than tall means a horizontal move or the initial draw.
            if (w > h) {
                mydrawRect(x + 2 * gridWidth, y, gridWidth, gridHeight);
                mydrawRect(x + 2 * gridWidth, y + gridHeight, gridWidth, gridHeight);

                //重绘区域边缘的棋子
                DrawChessman(x + 3 * gridWidth, y);
                DrawChessman(x + 3 * gridWidth, y + gridHeight);
                DrawChessman(x + 3 * gridWidth, y + 2 * gridHeight);
                DrawChessman(x, y + 2 * gridHeight);
                DrawChessman(x + gridWidth, y + 2 * gridHeight);
                DrawChessman(x + 2 * gridWidth, y + 2 * gridHeight);
            } else {
                mydrawRect(x, y + 2 * gridHeight, gridWidth, gridHeight);
                mydrawRect(x + gridWidth, y + 2 * gridHeight, gridWidth, gridHeight);

                //重绘区域边缘的棋子
                DrawChessman(x + 2 * gridWidth, y);
                DrawChessman(x + 2 * gridWidth, y + gridHeight);
                DrawChessman(x + 2 * gridWidth, y + 2 * gridHeight);
                DrawChessman(x + 2 * gridWidth, y + 3 * gridHeight);
                DrawChessman(x, y + 3 * gridHeight);
                DrawChessman(x + gridWidth, y + 3 * gridHeight);
            }

            //对棋盘选定点着色
            gg.setColor(focusColor);
            // Each bracket arm is mn/m, one fifth, of the cell side: with cells of 10 the eight
            // arms are 2 pixels long, leaving the box sides open between them.
            final int mn = 1;
            final int m = 5;
            gg.drawLine(currentX, currentY, currentX + gridWidth * mn / m, currentY);
            gg.drawLine(currentX + gridWidth * (m - mn) / m, currentY, currentX + gridWidth, currentY);
            gg.drawLine(currentX, currentY, currentX, currentY + gridHeight * mn / m);
            gg.drawLine(currentX, currentY + gridHeight * (m - mn) / m, currentX, currentY + gridHeight);
            gg.drawLine(currentX + gridWidth, currentY, currentX + gridWidth, currentY + gridHeight * mn / m);
            gg.drawLine(currentX + gridWidth, currentY + gridHeight * (m - mn) / m, currentX + gridWidth, currentY + gridHeight);
            gg.drawLine(currentX, currentY + gridHeight, currentX + gridWidth * mn / m, currentY + gridHeight);
            gg.drawLine(currentX + gridWidth * (m - mn) / m, currentY + gridHeight, currentX + gridWidth, currentY + gridHeight);

            repaint();
        } catch (Exception e) {
            System.out.println("moveFoucs Error:" + e);
        }
    }

    /**
     * mydrawRect方法
    绘制网格
    并绘制棋子
     *
     * @param x int
     * @param y int
     * @param w int
     * @param h int
     */
    private void mydrawRect(int x, int y, int w, int h) {
        int C, D;

        // Converts the pixel corner to a 1-based column and row; a corner off the board is
        // skipped.
        C = (x - baseX) / gridWidth + 1;
        D = (y - baseY) / gridHeight + 1;
        if (C < 1 || D < 1 || C > lineNumber || D > lineNumber) {
            return;
        }
        // A cell on the last column or row would lie past the board edge, so only the stone on its
        // corner is drawn.
        if (C != lineNumber && D != lineNumber) {
            gg.setColor(lineColor);
            gg.drawRect(x, y + 1, w, h);
        }

        DrawChessman(x, y);
    }

    /**
     * DrawChessman方法
     * 绘制棋子
     * @param x int
     * @param y int
     */
    public void DrawChessman(int x, int y) {
        try {
            //棋盘点
            int C = (x - baseX) / gridWidth + 1;
            int D = (y - baseY) / gridHeight + 1;

            if (C > lineNumber || C < 1) {
                return;
            }

            if (D > lineNumber || D < 1) {
                return;
            }

            //画棋子
            if (qipan[(D - 1) * lineNumber + C - 1] == 0) {
                return;
            } else if (qipan[(D - 1) * lineNumber + C - 1] == 1) {
                gg.setColor(0, 0, 0);
                //画黑色实心圆
                gg.fillArc(x - 2 * gridWidth / 5, y - 2 * gridHeight / 5, 4 * gridWidth / 5, 4 * gridHeight / 5, 0, 360);
            } else if (qipan[(D - 1) * lineNumber + C - 1] == 2) {
                gg.setColor(255, 255, 255);
                //画白色实心圆
                gg.fillArc(x - 2 * gridWidth / 5, y - 2 * gridHeight / 5, 4 * gridWidth / 5, 4 * gridHeight / 5, 0, 360);
            } else {
                return;
            }

            //新下子的特别颜色
            if ((LastChessmanA == C) && (LastChessmanB == D)) {
                gg.setColor(0xFF0000);
                gg.drawLine(x, y - gridHeight / 5, x, y + gridHeight / 5);
                gg.drawLine(x - gridWidth / 5, y, x + gridWidth / 5, y);
            }

            repaint();
        } catch (Exception e) {
            System.out.println("DrawChessman Error:" + e);
        }
    }


    /**
     * 重载Canvas类的keyPressed()方法
    处理按键的响应情况
     *
     * @param keyCode int
     */
    protected void keyPressed(int keyCode) {

        //如果运行不等于1,方法直接返回,即只有开始游戏才能动
        if (intRunMode != 1) {
            return;
        }

        //响应按键事件
        switch (getGameAction(keyCode)) { //方向键
            case Canvas.UP:
                // currentY is half a cell above its row's line, so it is below baseY only on the
                // top row, which stops the move there.
                if (currentY < baseY) {
                    return;
                }
                currentY = currentY - gridHeight;
                currentB--;
                // The area starts one intersection left of and above the new position and spans
                // two cells across and three down, so it also covers the old box below.
                moveFoucs(currentX - gridWidth / 2, currentY - gridHeight / 2, gridWidth * 2, gridHeight * 3);
                break;
            case Canvas.LEFT:
                if (currentX < baseX) {
                    return;
                }
                currentX = currentX - gridWidth;
                currentA--;
                moveFoucs(currentX - gridWidth / 2, currentY - gridHeight / 2, gridWidth * 3, gridHeight * 2);
                break;
            case Canvas.RIGHT:
                // currentX passes this limit only on the last column, where it is baseX plus
                // lineNumber - 1.5 cells.
                if (currentX > baseX + gridWidth * (lineNumber - 2)) {
                    return;
                }
                currentX = currentX + gridWidth;
                currentA++;
                // Starting two intersections left of the new column takes in the old box on its
                // left.
                moveFoucs(currentX - gridWidth * 3 / 2, currentY - gridHeight / 2, gridWidth * 3, gridHeight * 2);
                break;
            case Canvas.DOWN:
                if (currentY > baseY + gridHeight * (lineNumber - 2)) {
                    return;
                }
                currentY = currentY + gridHeight;
                currentB++;
                moveFoucs(currentX - gridWidth / 2, currentY - gridHeight * 3 / 2, gridWidth * 2, gridHeight * 3);
                break;
            case FIRE:
                if (intPlayer == 0) {
                    if (qipan[lineNumber * (currentB - 1) + currentA - 1] != 0) {
                        System.out.println("it is alread have!");

                        sound.stopSound();
                        sound.playSound("/error.wav");

                        return;
                    } else {
                        qipan[lineNumber * (currentB - 1) + currentA - 1] = 1;
                    }
                    //绘制人下的棋子
                    DrawChessman(currentX + gridWidth / 2, currentY + gridHeight / 2);

                    sound.stopSound();
                    sound.playSound("/click.wav");
                    //进入电算子
                    int move = computerMove();
                    // computerMove also scans for fives, so a human five is caught here before the
                    // computer moves; intPlayer is 0, so checkVictory shows the win image.
                    if (checkVictory()) {
                        return;
                    }
                    // computerMove() returns a taken cell only when none is empty: the game ends in
                    // a draw.
                    if (qipan[move] != 0) {
                        intRunMode = 2;
                        return;
                    }

                    //电算下子
                    intPlayer = 1;
                    qipan[move] = 2;
                    // Keeps the previous computer stone's place so it can be redrawn without its
                    // cross; on the first reply both are 0, which DrawChessman skips as off the
                    // board.
                    int clA = LastChessmanA;
                    int clB = LastChessmanB;
                    // Index to 1-based column and row: with 11 lines, index 27 is column 6, row 3.
                    LastChessmanA = move % lineNumber + 1;
                    LastChessmanB = move / lineNumber + 1;
                    DrawChessman(baseX + (clA - 1) * gridWidth, baseY + (clB - 1) * gridHeight);
                    DrawChessman(baseX + (LastChessmanA - 1) * gridWidth, baseY + (LastChessmanB - 1) * gridHeight);
                    // Called again to refresh wuzi after the computer's move and to find a full
                    // board; intPlayer is still 1, so a five here shows the losing image.
                    move = computerMove();
                    if (!checkVictory() && qipan[move] != 0) {
                        intRunMode = 2;
                    }
                    // Hands the turn back so FIRE works again; once mode is 2, keyPressed ignores
                    // every key.
                    intPlayer = 0;
                }
                break;
        }
    }

    /**
    计算电算下子位置，并记录五连子
     *
     * @return int
     */
    private int computerMove() { //电算子
        // Rates each empty cell by summing over every five-cell window with stones of at most one
        // colour, then picks at random among the best-rated empty cells. While scanning, it stores
        // in wuzi the cells of any window filled by one colour. The returned index is an occupied
        // cell only when no cell is empty.
        try {
            int i, j;
            //方向
            int dr;
            //定义下子坐标位置
            int x = 0, pos = 0;
            //有子的一方
            int my = 0;
            int bestCount = 0;
            int r1;
            int weight;

            // Weight of a window by its owner's stone count, 0 to 4: three black stones add 12 to
            // each of the window's two empty cells.
            int[] b = {1, 2, 4, 12, 24};
            int[] H = new int[3];

            for (i = 0; i < 3; i++) {
                //置评估数组
                //位置
                for (j = 0; j < lineNumber * lineNumber; j++) {
                    scores[i][j] = 0;
                    maxRuns[i][j] = 0;
                }
            }

            for (i = 0; i < lineNumber * lineNumber; i++) { // 位置
                for (dr = 0; dr < 4; dr++) { //方向
                    r1 = i / lineNumber; //行号
                    // These tests keep the window on the board without wrapping: vertical and
                    // diagonal windows need four rows below, horizontal and down-right ones four
                    // columns to the right, down-left ones four to the left. With 11 lines a
                    // horizontal window starts in columns 0 to 6.
                    if (r1 < lineNumber - 4 || dr == 0) {
                        if (i % lineNumber < lineNumber - 4 || dr == 1 || dr == 2) {
                            if (i % lineNumber > 3 || dr != 2) {
                                H[1] = 0;
                                H[2] = 0;
                                for (j = 0; j < 5; j++) { //统计5个棋位中各方的子数
                                    H[qipan[i + j * offsets[dr]]]++;
                                }

                                //己方，对方
                                if (H[1] == 0) {
                                    my = 2;
                                } else {
                                    if (H[2] == 0) {
                                        my = 1;
                                    } else {
                                        my = 0;
                                    }
                                }

                                if (my != 0) {
                                    for (j = 0; j < 5; j++) {
                                        if (H[my] == 5) {
                                            wuzi[j] = i + j * offsets[dr];
                                        } else {
                                            if (qipan[i + j * offsets[dr]] == 0) {
                                                pos = i + j * offsets[dr];
                                                // Every live window adds to the total, but a side's
                                                // own score counts only windows where it has two or
                                                // more stones.
                                                scores[0][pos] += b[H[my]];

                                                if (H[my] >= 2) {
                                                    scores[my][pos] += b[H[my]];
                                                }
                                                //取连子在各路中的最大值
                                                if (H[my] > maxRuns[my][pos]) {
                                                    maxRuns[my][pos] = H[my];
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                //已方、对方赢
                for (j = 1; j <= 2; j++) {
                    // All offsets are positive, so every window containing cell i starts at i or
                    // earlier, and i's scores are final here; this is why the boost and the choice
                    // can be made in the same pass. A side reaches 24 with one four, or for
                    // example with two windows of three.
                    if (scores[j][i] >= b[4]) { //算全部有胜算的,放大其下子的估分
                        weight = 2 * maxRuns[j][i];

                        if (j == 2) {
                            // The extra point makes completing white's own line outrank blocking
                            // an equal black one: with 11 lines, a white four lifts the cell to at
                            // least 121 x 9 = 1089, and a black four to at least 121 x 8 = 968.
                            weight++; //优先攻击
                        }

                        // Once a first boost pushes the total past lineNumber squared, a second
                        // one only raises the total to its own level and is not added on top.
                        if (scores[0][i] < lineNumber * lineNumber) {
                            scores[0][i] += lineNumber * lineNumber * weight;
                        } else if (scores[0][i] < lineNumber * lineNumber * weight) {
                            scores[0][i] = lineNumber * lineNumber * weight;
                        }
                    }
                }

                //在估分最高的位置中随机选择
                if (scores[0][i] > scores[0][x]) {
                    // Occupied cells always score 0, so only an empty cell can beat the current
                    // best and restart the tie count.
                    bestCount = 0;
                }

                if (qipan[i] == 0 && scores[0][i] >= scores[0][x]) {
                    bestCount++;
                    // Takes the n-th tied cell with chance about 1/n, so each best cell is about
                    // equally likely to be kept: a count of 1 always takes it, a count of 3 takes
                    // it when the random value is below 334 of 1000.
                    if ((rnd.nextInt() & 0x7FFFFFFF) % 1000 * bestCount / 1000 < 1) {
                        x = i;
                    }
                }

            }

                return x;
        } catch (Exception e) {
            System.out.println("computerMove Error:" + e);
            return (0);
        }
    }

    /**
     * checkVictory方法
    出现五连子时结束游戏
    并显示结束画面
     *
     * @return boolean
     */
    private boolean checkVictory() {
        //游戏结束
        if (wuzi[1] != 0) {
            //游戏结束标志
            intRunMode = 2;

            //是否赢
            if (intPlayer == 0) {
                // intPlayer tells whose move was just scanned: 0 after the human's stone, 1 after
                // the computer's.
                resultImage = winImage;
            } else {
                resultImage = failImage;
            }

            //输出结束画面
            gg.setColor(0xFFFFFF);
            // The canvas is wiped white so the result text and image stand alone.
            gg.fillRect(0, 0, getWidth(), getHeight());

            //输出颜色
            gg.setColor(0x000000);

            //输出结束信息
            drawResultString();

           return true;
        }

        return false;
    }
}
