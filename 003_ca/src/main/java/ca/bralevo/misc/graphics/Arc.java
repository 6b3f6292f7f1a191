/*
 * Draws and hit-tests a circular arc of a given sweep that starts at a rotation angle, using the
 * Circle parent's per-degree point tables. Calls to setRotation, addRotation, setSize and
 * setShowLines run computeLinePoints. That method rebuilds the outline list arcPoints, which holds
 * offsets from the centre given by getTXY. It then aims the two radius Lines at the outline's
 * first and last point and, when a fill colour is set, runs computeFillPoints. That method picks
 * which whole quadrants, partial quadrants or row-by-row wedge to append to fillPoints. draw
 * paints fillPoints, then arcPoints, then optionally the lines; hasPoint tests the lines, the
 * outline and the fill in that order.
 */
package ca.bralevo.misc.graphics;

import ca.bralevo.Color;
import ca.bralevo.Point;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Angles are in degrees, and the quadrant helpers number the ranges backwards: lineAddQuadrant4
 * covers 0–90, lineAddQuadrant3 covers 90–180, lineAddQuadrant2 covers 180–270 and
 * lineAddQuadrant1 covers 270–360.
 */
public class Arc extends Circle {
    /**
     * Shared by every Arc and bumped once per construction to build the default name.
     */
    public static int arcNum = 0;
    /**
     * Outline points as offsets from the centre; computeLinePoints and getArcPoints replace the
     * whole list rather than editing it.
     */
    List<Point> arcPoints;
    /**
     * Sweep in degrees after getNormalAngle. Zero is treated as the whole circle:
     * computeLinePoints uses the full point set and computeFillPoints fills all four quadrants.
     */
    int size = 0;
    /**
     * When true, draw also paints the two radius lines.
     */
    boolean showLines = false;
    /**
     * Radius lines from the centre to the arc's first and last outline point; their angles drive
     * every fill decision in computeFillPoints.
     */
    Line startLine = new Line();
    Line stopLine = new Line();
    /**
     * Written only by getArcPoints, and read by computeLinePoints when its axis-aligned shortcut
     * produced no points.
     */
    Point startPt;
    Point stopPt;
    /**
     * Makes draw paint the stop line in the fill colour instead of the line colour; it has no
     * effect unless showLines is true.
     */
    boolean fillStopLine = false;
    public Arc(int radius){
        super(radius);
        // The pre-increment makes the first arc "Arc1", the second "Arc2", and so on.
        setName("Arc" + ++arcNum);
    }

    /**
     * add an additional rotation value from current rotation value
     * @param rotation additional degrees
     */
    public Arc addRotation(int rotation){
        super.addRotation(rotation);
        // The outline, line end points and fill all depend on rotation, so they are rebuilt right
        // after the parent updates it.
        computeLinePoints();
        return this;
    }
    
    /**
     * Fills the partial quadrant 1 slice next to the start line. getSortedByX groups the boundary
     * points into columns. For each column the largest y is taken, and points are added from that
     * y up to -1, which closes the gap to the y=0 axis. The result is appended to fillPoints as
     * one list, even when empty.
     */
    public void addStartQ1(List<Point> points) {
        List<Point> list = new ArrayList<>();
        List<List<Point>> rows = getSortedByX(points);
        for(int k = 0; k < rows.size(); k++){
            List<Point> row = rows.get(k);
            int maxY = row.get(0).y;
            for(int j = 1; j < row.size(); j++){
                Point pt = row.get(j);
                if(pt.y > maxY){
                    maxY = pt.y;
                }
            }
            // For example, a column at x=3 holding y=-5 and y=-2 gives maxY -2 and adds (3,-2) and
            // (3,-1). A column whose largest y is 0 or more adds nothing.
            for(int j = maxY; j < 0; j++){
                list.add(new Point(row.get(0).x, j));
            }
        }
        fillPoints.add(list);
    }
    
    /**
     * Quadrant 2 start slice, worked row by row with getSortedByY. For each row the largest x is
     * taken and points are added from just past it through x=0. row.get(0) cannot fail, because
     * getSortedByY keeps only non-empty rows.
     */
    public void addStartQ2(List<Point> points) {
        List<Point> list = new ArrayList<>();
        List<List<Point>> rows = getSortedByY(points);
        for(int k = 0; k < rows.size(); k++){
            List<Point> row = rows.get(k);
            int maxX = row.get(0).x;
            for(int j = 1; j < row.size(); j++){
                Point pt = row.get(j);
                if(pt.x > maxX){
                    maxX = pt.x;
                }
            }
            // For example, a row at y=-4 with x=-6 and x=-3 gives maxX -3 and adds x=-2, -1 and 0.
            // Unlike addStartQ1, the end x=0 is included and the boundary x itself is not.
            for(int j = maxX + 1; j <= 0; j++){
                list.add(new Point(j, row.get(0).y));
            }
        }
        fillPoints.add(list);
    }

    /**
     * Quadrant 3 start slice, worked by column. For each column the smallest y is taken and points
     * are added from y=0 up to one below it. The minY set before the loop is replaced by each
     * row's first point, so its initial 0 is never used.
     */
    public void addStartQ3(List<Point> points) {
        List<Point> list = new ArrayList<>();
        List<List<Point>> rows = getSortedByX(points);
        int minY = 0;
        for(int k = 0; k < rows.size(); k++){
            List<Point> row = rows.get(k);
            minY = row.get(0).y;
            for(int j = 1; j < row.size(); j++){
                Point pt = row.get(j);
                if(pt.y < minY){
                    minY = pt.y;
                }
            }
            // For example, a column with y=2 and y=5 gives minY 2 and adds (x,0) and (x,1). A
            // column whose smallest y is 0 or negative adds nothing.
            for(int j = 0; j < minY; j++){
                list.add(new Point(row.get(0).x, j));
            }
        }
        fillPoints.add(list);
    }

    /**
     * Quadrant 4 start slice, worked by row. For each row the smallest x is taken and points are
     * added from x=0 up to one short of it, so the fill runs from the axis to the boundary.
     */
    public void addStartQ4(List<Point> points) {
        List<Point> list = new ArrayList<>();
        List<List<Point>> rows = getSortedByY(points);
        int minX = 0;
        for (int k = 0; k < rows.size(); k++) {
            List<Point> row = rows.get(k);
            minX = row.get(0).x;
            for (int j = 1; j < row.size(); j++) {
                Point pt = row.get(j);
                if (pt.x < minX) {
                    minX = pt.x;
                }
            }
            // For example, a row with x=4 and x=7 gives minX 4 and adds x=0 to 3.
            for (int j = 0; j < minX; j++) {
                list.add(new Point(j, row.get(0).y));
            }
        }
        fillPoints.add(list);
    }

    /**
     * Stop slice for quadrant 1. It is built from getStopPoints with the same row-wise rule as
     * addStartQ4: each row is filled from x=0 up to one short of its smallest x.
     */
    public void addStopQ1(List<Point> points) {
        List<Point> list = new ArrayList<>();
        List<List<Point>> rows = getSortedByY(points);
        int minX = 0;
        for (int k = 0; k < rows.size(); k++) {
            List<Point> row = rows.get(k);
            minX = row.get(0).x;
            for (int j = 1; j < row.size(); j++) {
                Point pt = row.get(j);
                if (pt.x < minX) {
                    minX = pt.x;
                }
            }
            // For example, a row with x=2 and x=9 adds x=0 and 1. A row whose smallest x is not
            // positive adds nothing.
            for (int j = 0; j < minX; j++) {
                list.add(new Point(j, row.get(0).y));
            }
        }
        fillPoints.add(list);
    }

    /**
     * Quadrant 2 stop slice, worked by column. For each column the largest y is taken and points
     * are added from just past it up to -1, so the boundary y and y=0 are both excluded.
     */
    public void addStopQ2(List<Point> points) {
        List<Point> list = new ArrayList<>();
        List<List<Point>> rows = getSortedByX(points);
        int maxY = 0;
        for (int k = 0; k < rows.size(); k++) {
            List<Point> row = rows.get(k);
            maxY = row.get(0).y;
            for (int j = 1; j < row.size(); j++) {
                Point pt = row.get(j);
                if (pt.y > maxY) {
                    maxY = pt.y;
                }
            }
            // For example, a column with y=-5 and y=-3 gives maxY -3 and adds y=-2 and -1.
            for (int j = maxY + 1; j < 0; j++) {
                list.add(new Point(row.get(0).x, j));
            }
        }
        fillPoints.add(list);
    }

    /**
     * Quadrant 3 stop slice, worked by row. For each row the largest x is taken and points are
     * added from just past it up to -1.
     */
    public void addStopQ3(List<Point> points) {
        List<Point> list = new ArrayList<>();
        List<List<Point>> rows = getSortedByY(points);
        int maxX = 0;
        for (int k = 0; k < rows.size(); k++) {
            List<Point> row = rows.get(k);
            maxX = row.get(0).x;
            for (int j = 1; j < row.size(); j++) {
                Point pt = row.get(j);
                if (maxX < pt.x) {
                    maxX = pt.x;
                }
            }
            // For example, a row with x=-7 and x=-4 adds x=-3, -2 and -1.
            for (int j = maxX + 1; j < 0; j++) {
                list.add(new Point(j, row.get(0).y));
            }
        }
        fillPoints.add(list);
    }

    /**
     * Quadrant 4 stop slice, worked by column. For each column the largest y is taken and points
     * are added from y=0 up to one short of it.
     */
    public void addStopQ4(List<Point> points) {
        List<Point> list = new ArrayList<>();
        List<List<Point>> rows = getSortedByX(points);
        int maxY = 0;
        for (int k = 0; k < rows.size(); k++) {
            List<Point> row = rows.get(k);
            maxY = row.get(0).y;
            for (int j = 1; j < row.size(); j++) {
                Point pt = row.get(j);
                if (maxY < pt.y) {
                    maxY = pt.y;
                }
            }
            // For example, a column with y=2 and y=6 gives maxY 6 and adds y=0 to 5.
            for (int j = 0; j < maxY; j++) {
                list.add(new Point(row.get(0).x, j));
            }
        }
        fillPoints.add(list);
    }
    /**
     * add an additional translation value from current translation 
     * @param x translation value
     * @param y translation value
     */
    public void addTranslation(int x, int y){
        // The radius lines keep their own translation, so they are moved by the same amount as the
        // arc to stay anchored to its centre. The outline and fill are offsets from the centre and
        // need no rebuild.
        super.addTranslation(x, y);
        startLine.addTranslation(x, y);
        stopLine.addTranslation(x, y);
    }
    /**
     * Fills the region bounded by the start line, the stop line and the outline by scanning rows.
     * For each row the outermost points are found, and the row is split at their midpoint into a
     * left and a right stroke. The fill then runs strictly between the innermost point of each
     * stroke. Rows with fewer than two points add nothing.
     */
    public void addWedgePoints(){
        List<Point> list = new ArrayList<>();
        ArrayList<Point> pts = new ArrayList<>();
        add(startLine.getLinePoints(), pts);
        add(stopLine.getLinePoints(), pts);
        add(arcPoints, pts);
        // Rows come out in ascending y from -radius to radius; points outside that range are
        // dropped by getSortedByY.
        List<List<Point>> rows = getSortedByY(pts);
        for(int k = 0; k < rows.size(); k++){
            List<Point> row = rows.get(k);
            Point first = null;
            Point last = null;
            // A one-point row leaves first and last null, so the check at the end skips it.
            if(row.size() >= 2){
                first = row.get(0);
                last = row.get(0);
                // The else-if is enough because last starts at or right of first, so a point that
                // moves first left can never also move last right.
                for(int j = 1; j < row.size(); j++){
                    Point pt = row.get(j);
                    if(pt.x < first.x){
                        first = pt;
                    }else if(pt.x > last.x){
                        last = pt;
                    }
                }
                //LEFT side and RIGHT side
                List<Point> left = new ArrayList<>();
                List<Point> right = new ArrayList<>();
                // For example, a row with x=-4, -3, 5 and 6 has outer points -4 and 6, so the
                // midpoint is -4+10/2=1. Left is {-4,-3} and right is {5,6}, so first becomes -3,
                // last becomes 5, and x=-2..4 are added.
                int lastX = first.x + (last.x - first.x) / 2;
                for(int j = 0; j < row.size(); j++){
                    Point pt = row.get(j);
                    if(pt.x < lastX){
                        left.add(pt);
                    }else{
                        right.add(pt);
                    }
                }
                // When every point shares one x, left is empty and first and last stay equal, so
                // the fill loop below adds nothing.
                if(left.size() > 0 && right.size() > 0){
                    first = left.get(0);
                    last = right.get(0);
                    for(int j = 1; j < left.size(); j++){
                        Point pt = left.get(j);
                        if(pt.x > first.x){
                            first = pt;
                        }
                    }
                    for(int j = 1; j < right.size(); j++){
                        Point pt = right.get(j);
                        if(pt.x < last.x){
                            last = pt;
                        }
                    }
                }
            }
            // Both ends are exclusive, so the boundary strokes themselves never become fill
            // points.
            if(first != null && last != null){
                for(int j = first.x + 1; j < last.x; j++){
                    list.add(new Point(j, first.y));
                }
            }
        }
        fillPoints.add(list);
    }
    public void computeFillPoints() {
        // Fill lists are rebuilt from scratch, so calling this twice does not duplicate points.
        // Each branch below appends one list per addQuadrant, addStart, addStop or addWedgePoints
        // call.
        fillPoints = new ArrayList<>();
        double start = 0;
        double stop = 0;
        start = startLine.getAngle();
        stop = stopLine.getAngle();
        // Branches are tried in order, and the first match wins: full circle, then both angles in
        // the same quadrant, then a start exactly on an axis, then a stop exactly on an axis, then
        // start and stop in different quadrants, then a plain wedge.
        if (size == 0) {
            //fill all quadrants
            addQuadrant1FillPoints();
            addQuadrant2FillPoints();
            addQuadrant3FillPoints();
            addQuadrant4FillPoints();
        } else if (inQuadrant1(start) && inQuadrant1(stop)) {
            // START and STOP are in QUADRANT 1//
            if (start < stop) {
                // When start is below stop in the same quadrant, the sweep stays inside it and a
                // wedge suffices. Otherwise the arc wraps almost fully round: it is filled from
                // start to the quadrant edge, then the other three quadrants, then from the
                // quadrant edge up to stop.
                addWedgePoints();
            }else{
                //fill begin to start
                addStartQ1(getStartPoints());
                //fill quadrants 4,3,2
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
                //fill quadrant 1 up to stop
                addStopQ1(getStopPoints());
                
            }
        } else if (inQuadrant2(start) && inQuadrant2(stop)) {
            // START and STOP are in QUADRANT 2//
            if (start < stop) {
                addWedgePoints();
            }else{
                //start to q2 boundary
                addStartQ2(getStartPoints());
                //fill quadrants 1,4,3
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                //fill quadrant 2 up to stop
                addStopQ2(getStopPoints());
            }
        } else if (inQuadrant3(start) && inQuadrant3(stop)) {
            // START and STOP are in QUADRANT 3//
            if (start < stop) {
                addWedgePoints();
            }else{
                //fill begin to start
                addStartQ3(getStartPoints());
                //fill quadrants 4,1,2
                addQuadrant4FillPoints();
                addQuadrant1FillPoints();
                addQuadrant2FillPoints();
                //fill quadrant 3 up to stop
                addStopQ3(getStopPoints());
            }
                
            
        } else if (inQuadrant4(start) && inQuadrant4(stop)) {
            // START and STOP are in QUADRANT 4//
            if (start < stop) {
                addWedgePoints();
            }else{
                //fill begin to start
                addStartQ4(getStartPoints());
                //fill quadrants 3,2,1
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
                //fill quadrant 4 up to stop
                addStopQ4(getStopPoints());
            }
        } else if (start == 0) {
            // Start sits on the 0 axis. A stop on another axis fills whole quadrants only;
            // otherwise the whole quadrants are filled and then the partial stop slice.
            if (stop == 90) {
                addQuadrant4FillPoints();
            } else if (stop == 180) {
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
            } else if (stop == 270) {
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
            } else if (inQuadrant4(stop)) {
                addStopQ4(getStopPoints());
            } else if (inQuadrant3(stop)) {
                addQuadrant4FillPoints();
                addStopQ3(getStopPoints());
            } else if (inQuadrant2(stop)) {
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addStopQ2(getStopPoints());
            } else if (inQuadrant1(stop)) {
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
                addStopQ1(getStopPoints());
            }
        } else if (start == 0) {
            if (stop == 270) {
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
            } else if (stop == 90) {
                addQuadrant4FillPoints();
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
            } else if (inQuadrant3(stop)) {
                addQuadrant4FillPoints();
                addStopQ3(getStopPoints());
            } else if (inQuadrant2(stop)) {
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addStopQ2(getStopPoints());
            } else if (inQuadrant1(stop)) {
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
                addStopQ1(getStopPoints());
            } else if (inQuadrant4(stop)) {
                addStopQ4(getStopPoints());
            }
        } else if (start == 90) {
            // Start on the 90 axis. For example, a stop of 180 fills only quadrant 3, the 90–180
            // range, and a stop of 200 fills quadrant 3 plus the quadrant 2 stop slice.
            if (stop == 180) {
                addQuadrant3FillPoints();
            } else if (stop == 270) {
                addQuadrant2FillPoints();
                addQuadrant3FillPoints();
            } else if (stop == 0) {
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
            } else if (inQuadrant3(stop)) {
                addStopQ3(getStopPoints());
            } else if (inQuadrant2(stop)) {
                addQuadrant3FillPoints();
                addStopQ2(getStopPoints());
            } else if (inQuadrant1(stop)) {
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
                addStopQ1(getStopPoints());
            } else if (inQuadrant4(stop)) {
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
                addStopQ4(getStopPoints());
            }
        } else if (start == 180) {
            // Start on the 180 axis: whole quadrants from 180 onward, then the partial stop slice
            // when stop is not on an axis.
            if (stop == 270) {
                addQuadrant2FillPoints();
            } else if (stop == 0) {
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
            } else if (stop == 90) {
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
            } else if (inQuadrant3(stop)) {
                addQuadrant4FillPoints();
                addQuadrant1FillPoints();
                addQuadrant2FillPoints();
                addStopQ3(getStopPoints());
            } else if (inQuadrant2(stop)) {
                addStopQ2(getStopPoints());
            } else if (inQuadrant1(stop)) {
                addQuadrant2FillPoints();
                addStopQ1(getStopPoints());
            } else if (inQuadrant4(stop)) {
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
                addStopQ4(getStopPoints());
            }
        } else if (start == 270) {
            // Start on the 270 axis: quadrant 1 first, since it covers 270–360, then any further
            // quadrants and the partial stop slice.
            if (stop == 0) {
                addQuadrant1FillPoints();
            } else if (stop == 90) {
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
            } else if (stop == 180) {
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
            } else if (inQuadrant1(stop)) {
                addStopQ1(getStopPoints());
            } else if (inQuadrant4(stop)) {
                addQuadrant1FillPoints();
                addStopQ4(getStopPoints());
            } else if (inQuadrant3(stop)) {
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
                addStopQ3(getStopPoints());
            } else if (inQuadrant2(stop)) {
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addStopQ2(getStopPoints());
            }
        } else if (stop == 0) {
            // Stop lies exactly on the 0 axis, so no stop slice is needed. The fill is the start
            // slice plus any whole quadrants between start and that axis.
            if (inQuadrant1(start)) {
                addStartQ1(getStartPoints());
            } else if (inQuadrant4(start)) {
                // QUADRANT 3,2,1
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
                addStartQ4(getStartPoints());
            } else if (inQuadrant3(start)) {
                addStartQ3(getStartPoints());
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
            } else if (inQuadrant2(start)) {
                addStartQ2(getStartPoints());
                addQuadrant1FillPoints();
            }
        } else if (stop == 90) {
            // Stop on the 90 axis: the start slice plus whole quadrants up to 90. For example, a
            // start of 300 adds the quadrant 1 start slice and quadrant 4.
            if (inQuadrant1(start)) {
                addStartQ1(getStartPoints());
                addQuadrant4FillPoints();
            } else if (inQuadrant2(start)) {
                addStartQ2(getStartPoints());
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
            } else if (inQuadrant4(start)) {
                addStartQ4(getStartPoints());
            } else if (inQuadrant3(start)) {
                addStartQ3(getStartPoints());
                addQuadrant2FillPoints();
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
            } else if (inQuadrant2(start)) {
                addStartQ2(getStartPoints());
            }
        } else if (stop == 180) {
            // Stop on the 180 axis: the start slice plus the whole quadrants in between.
            if (inQuadrant1(start)) {
                addStartQ1(getStartPoints());
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
            } else if (inQuadrant4(start)) {
                addStartQ4(getStartPoints());
                addQuadrant3FillPoints();
            } else if (inQuadrant3(start)) {
                addStartQ3(getStartPoints());
            } else if (inQuadrant2(start)) {
                addStartQ2(getStartPoints());
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
            }
        } else if (stop == 270) {
            // Stop on the 270 axis: a start exactly at 90 fills two whole quadrants; other starts
            // add their start slice and then whole quadrants.
            if (start == 90) {
                addQuadrant1FillPoints();
                addQuadrant4FillPoints();
            } else if (inQuadrant1(start)) {
                addStartQ1(getStartPoints());
                addQuadrant4FillPoints();
                addQuadrant3FillPoints();
                addQuadrant2FillPoints();
            } else if (inQuadrant4(start)) {
                addStartQ4(getStartPoints());
                addQuadrant2FillPoints();
                addQuadrant3FillPoints();
            } else if (inQuadrant3(start)) {
                addStartQ3(getStartPoints());
                addQuadrant2FillPoints();
            } else if (inQuadrant2(start)) {
                addStartQ2(getStartPoints());
            }
        } else if (inQuadrant4(start) && inQuadrant3(stop)) {
            // Start and stop are in different quadrants and neither is on an axis. The fill is the
            // start slice, the whole quadrants strictly between them, then the stop slice. For
            // example, start 30 and stop 200 give the quadrant 4 start slice (30–90), quadrant 3
            // (90–180) and the quadrant 2 stop slice (180–200).
            addStartQ4(getStartPoints());
            addStopQ3(getStopPoints());
        } else if (inQuadrant4(start) && inQuadrant2(stop)) {
            addStartQ4(getStartPoints());
            addQuadrant3FillPoints();
            addStopQ2(getStopPoints());
        } else if (inQuadrant4(start) && inQuadrant1(stop)) {
            addStartQ4(getStartPoints());
            addQuadrant3FillPoints();
            addQuadrant2FillPoints();
            addStopQ1(getStopPoints());
        } else if (inQuadrant3(start) && inQuadrant2(stop)) {
            addStartQ3(getStartPoints());
            addStopQ2(getStopPoints());
        } else if (inQuadrant3(start) && inQuadrant1(stop)) {
            addStartQ3(getStartPoints());
            addQuadrant2FillPoints();
            addStopQ1(getStopPoints());
        } else if (inQuadrant3(start) && inQuadrant4(stop)) {
            addStartQ3(getStartPoints());
            addQuadrant2FillPoints();
            addQuadrant1FillPoints();
            addStopQ4(getStopPoints());
        } else if (inQuadrant2(start) && inQuadrant1(stop)) {
            addStartQ2(getStartPoints());
            addStopQ1(getStopPoints());
        } else if (inQuadrant2(start) && inQuadrant4(stop)) {
            addStartQ2(getStartPoints());
            addQuadrant1FillPoints();
            addStopQ4(getStopPoints());
        } else if (inQuadrant2(start) && inQuadrant3(stop)) {
            addStartQ2(getStartPoints());
            addQuadrant1FillPoints();
            addQuadrant4FillPoints();
            addStopQ3(getStopPoints());
        } else if (inQuadrant1(start) && inQuadrant4(stop)) {
            addStartQ1(getStartPoints());
            addStopQ4(getStopPoints());
        } else if (inQuadrant1(start) && inQuadrant3(stop)) {
            addStartQ1(getStartPoints());
            addQuadrant4FillPoints();
            addStopQ3(getStopPoints());
        } else if (inQuadrant1(start) && inQuadrant2(stop)) {
            addStartQ1(getStartPoints());
            addQuadrant4FillPoints();
            addQuadrant3FillPoints();
            addStopQ2(getStopPoints());
        } else {
            // Any pairing not matched above falls back to the row-scan wedge fill.
            addWedgePoints();
        } 
    }

    public void computeLinePoints() {
        // The outline is replaced first because the lineAddQuadrant helpers append to whatever
        // list arcPoints holds.
        arcPoints = new ArrayList<>();
        Point cp = getTXY();
        // Both radius lines start at the arc centre; only their end points differ.
        startLine.setTXY(cp);
        stopLine.setTXY(cp);
        int rot = getRotation();
        // A zero sweep uses the full circle, and both lines point at the rotation angle.
        if(size == 0){
            arcPoints = getNonNullBresenham();
            startLine.setEndPoint(getMidPointAtDegree(getRotation()));
            stopLine.setEndPoint(getMidPointAtDegree(getRotation()));
        }else if (rot == 0) {
            // get quadrant 4 points
            if (size == 90) {
                // The axis-aligned shortcut applies only to a rotation of 0, 90, 180 or 270 with a
                // size of 90, 180 or 270. Quarters are appended in increasing degree order, so the
                // first and last points are the start and stop ends.
                lineAddQuadrant4();
            } else if (size == 180) {
                lineAddQuadrant4();
                lineAddQuadrant3();
            } else if (size == 270) {
                lineAddQuadrant4();
                lineAddQuadrant3();
                lineAddQuadrant2();
            }
            // Aims the lines at the ends of the quarters just built; an empty list means the
            // shortcut did not apply.
            if(arcPoints.size() > 0){
                startLine.setEndPoint(arcPoints.get(0));
                stopLine.setEndPoint(arcPoints.get(arcPoints.size() - 1));
            }
        } else if (rot == 90) {
            // get quadrant 3 points
            if (size == 90) {
                lineAddQuadrant3();
            } else if (size == 180) {
                lineAddQuadrant3();
                lineAddQuadrant2();
            } else if (size == 270) {
                lineAddQuadrant3();
                lineAddQuadrant2();
                lineAddQuadrant1();
            }
            if(arcPoints.size() > 0){
                startLine.setEndPoint(arcPoints.get(0));
                stopLine.setEndPoint(arcPoints.get(arcPoints.size() - 1));
            }
        } else if (rot == 180) {
            if (size == 90) {
                lineAddQuadrant2();
            } else if (size == 180) {
                lineAddQuadrant2();
                lineAddQuadrant1();
            } else if (size == 270) {
                lineAddQuadrant2();
                lineAddQuadrant1();
                lineAddQuadrant4();
            }
            if(arcPoints.size() > 0){
                startLine.setEndPoint(arcPoints.get(0));
                stopLine.setEndPoint(arcPoints.get(arcPoints.size() - 1));
            }
        } else if (rot == 270) {
            if (size == 90) {
                lineAddQuadrant1();
            } else if (size == 180) {
                lineAddQuadrant1();
                lineAddQuadrant4();
            } else if (size == 270) {
                lineAddQuadrant1();
                lineAddQuadrant4();
                lineAddQuadrant3();
            }
            if(arcPoints.size() > 0){
                startLine.setEndPoint(arcPoints.get(0));
                stopLine.setEndPoint(arcPoints.get(arcPoints.size() - 1));
            }
        }
        // Any other rotation or size takes the general path. For example, rotation 0 with size 45
        // matches rot == 0 but no size case, so it arrives here and uses getArcPoints and the
        // startPt and stopPt it records.
        if(arcPoints.size() == 0){
            arcPoints = getArcPoints();
            startLine.setEndPoint(startPt);
            stopLine.setEndPoint(stopPt);
        }
        // Fill points are only rebuilt here when a fill colour is set; otherwise fillPoints keeps
        // whatever it held before.
        if (fillColor != null) {
            computeFillPoints();
        }
    }
    public void draw(Graphics g, int rx, int ry, Color lineColor, Color fillColor) {
        // Fill is painted before the outline, so the outline pixels end up on top.
        g.setColor(fillColor);
        for (int k = 0; k < fillPoints.size(); k++) {
            drawPoints(g, getTXY(), fillPoints.get(k));
        }
        g.setColor(lineColor);
        drawPoints(g, getTXY(), arcPoints);
        // The lines are drawn with a zero offset because each Line already carries its own
        // translation.
        if(showLines){
            startLine.draw(g, 0, 0, lineColor, null);
            if(fillStopLine){
                stopLine.draw(g, 0, 0, fillColor, null);
            }else{
                stopLine.draw(g, 0, 0, lineColor, null);
            }
        }
    }
    public void drawStartLine(Graphics g, Color startColor){
        // Uses the Line's own draw overload, so the colour comes from the Line and not from
        // startColor.
        startLine.draw(g);
    }
    /**
     * Builds the outline from rotation to rotation+size, one degree at a time, from the parent's
     * per-degree lists. getNormalAngle wraps degrees past 360. It also records startPt and stopPt
     * for computeLinePoints.
     */
    public List<Point> getArcPoints() {
        List<Point> pts = null;
        arcPoints = new ArrayList<>();
        int roundedA = getRotation();
        int val = 0;
        // val is the end angle and can pass 360. For example, rotation 300 with size 90 gives 390.
        val = getRotation() + size;
        // When rotation lies on an axis, that axis's boundary list is added first, and the loop
        // then starts one degree later so the axis is not added twice.
        if (roundedA == 0) {
            add(getQ4Of0(), arcPoints);
            // For example, rotation 0 with size 60 adds the 0-axis points and then degrees 1
            // through 59.
            for (int a = 1; a < val; a++) {
                pts = getDegree(getNormalAngle(a));
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
        } else if (roundedA == 90) {
            add(getQ3Of90(), arcPoints);
            for (int a = 91; a < val; a++) {
                pts = getDegree(getNormalAngle(a));
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
        } else if (roundedA == 180) {
            add(getQ2Of180(), arcPoints);
            for (int a = 181; a < val; a++) {
                pts = getDegree(getNormalAngle(a));
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
        } else if (roundedA == 270) {
            add(getQ1Of270(), arcPoints);
            for (int a = 271; a < val; a++) {
                pts = getDegree(getNormalAngle(a));
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
        } else if (val == 0) {
            // Rotation is off-axis but the end lands exactly on an axis. The loop runs from
            // rotation up to just before the axis, and the axis boundary list closes the arc.
            for (int a = roundedA; a < 360; a++) {
                pts = getDegree(a);
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
            add(getQ1Of0(), arcPoints);
        } else if (val == 90) {
            for (int a = roundedA; a < 90; a++) {
                pts = getDegree(a);
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
            add(getQ4Of90(), arcPoints);
        } else if (val == 180) {
            for (int a = roundedA; a < 180; a++) {
                pts = getDegree(a);
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
            add(getQ3Of180(), arcPoints);
        } else if (val == 270) {
            for (int a = roundedA; a < 270; a++) {
                pts = getDegree(a);
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
            add(getQ2Of270(), arcPoints);
        } else {
            // The general case walks from rotation to val-1. For example, rotation 300 and size 90
            // visit 300..389, which getNormalAngle wraps to 300..359 and then 0..29.
            int a = roundedA;
            if (roundedA == 270) {
                add(getQ1Of270(), arcPoints);
            } else if (roundedA == 180) {
                add(getQ2Of180(), arcPoints);
            } else if (roundedA == 90) {
                add(getQ3Of90(), arcPoints);
            } else if (roundedA == 0) {
                add(getQ4Of0(), arcPoints);
            }
            for(; a < val; a++ ){
                pts = getDegree(getNormalAngle(a));
                if(pts != null){
                    add(pts, arcPoints);
                }
            }
        }
        // An empty outline, when no degree had points, collapses both ends to the circle point at
        // 360 minus the rotation.
        if(arcPoints.size() > 0){
            startPt = arcPoints.get(0);
            stopPt = arcPoints.get(arcPoints.size() - 1);
        }else{
            startPt = stopPt = getMidPointAtDegree(getNormalAngle(360 - getRotation()));
        }
        return arcPoints;
    }
    /**
     * Appends 270–360 to arcPoints: the 270 boundary points, degrees 271..359, then the 0/360
     * boundary points. Degrees with a null list are skipped.
     */
    public void lineAddQuadrant1(){
        add(getQ1Of270(), arcPoints);
        for(int k = 271; k < 360; k++){
            List<Point> pts = getDegree(k);
            if (pts != null) {
                add(pts, arcPoints);
            }
        }
        add(getQ1Of0(), arcPoints);
    }
    /**
     * Appends 180–270: the 180 boundary points, degrees 181..269, then the 270 boundary points.
     */
    public void lineAddQuadrant2() {
        add(getQ2Of180(), arcPoints);
        for(int k = 181; k < 270; k++){
            List<Point> pts = getDegree(k);
            if (pts != null) {
                add(pts, arcPoints);
            }
        }
        add(getQ2Of270(), arcPoints);
    }
    /**
     * Appends 90–180: the 90 boundary points, degrees 91..179, then the 180 boundary points.
     */
    public void lineAddQuadrant3() {
        add(getQ3Of90(), arcPoints);
        for(int k = 91; k < 180; k++){
            List<Point> pts = getDegree(k);
            if (pts != null) {
                add(pts, arcPoints);
            }
        }
        add(getQ3Of180(), arcPoints);
    }
    /**
     * Appends 0–90: the 0 boundary points, degrees 1..89, then the 90 boundary points.
     */
    public void lineAddQuadrant4() {
        add(getQ4Of0(), arcPoints);
        for(int k = 1; k < 90; k++){
            List<Point> pts = getDegree(k);
            if (pts != null) {
                add(pts, arcPoints);
            }
        }
        add(getQ4Of90(), arcPoints);
    }
    /**
     * Groups points into columns by x, scanning every integer from -radius to radius. Columns come
     * out in ascending x, each keeps the input order, and empty columns are omitted. Points whose
     * x lies outside that range are dropped. The cost is the number of columns times the number of
     * points.
     */
    public List<List<Point>> getSortedByX(List<Point> points){
        List<List<Point>> rows = new ArrayList<>();
        int k;
        // radius is cast to int, so a fractional radius truncates toward zero before the range is
        // built.
        for(k = (int)-radius; k <= radius; k++){
            List<Point> xPt = new ArrayList<>();
            for(int j = 0; j < points.size(); j++){
                Point pt = points.get(j);
                if(pt.x == k){
                    xPt.add(pt);
                }
            }
            if(xPt.size() > 0){
                rows.add(xPt);
            }
        }
        return rows;
    }
    /**
     * The same as getSortedByX, but grouped into rows by y; only non-empty rows are returned, in
     * ascending y.
     */
    public List<List<Point>> getSortedByY(List<Point> points){
        List<List<Point>> rows = new ArrayList<>();
        int k;
        for(k = (int)-radius; k <= radius; k++){
            List<Point> ypt = new ArrayList<>();
            for(int j = 0; j < points.size(); j++){
                Point pt = points.get(j);
                if(pt.y == k){
                    ypt.add(pt);
                }
            }
            if(ypt.size() > 0){
                rows.add(ypt);
            }
        }
        return rows;
    }
    /**
     * Collects outline points from the given angle up to the top edge of its quadrant. It adds
     * that edge's boundary list, then walks degrees downward from one below the edge to just above
     * the angle. For example, an angle in quadrant 1 (270–360) starts with the 0/360 points and
     * walks 359 downward.
     */
    protected List<Point> getCCWPoints(double angle){
        ArrayList<Point> pts = new ArrayList<>();
        List<Point> degree = null;
        int k = 0;
        // The cast truncates, so 300.7 becomes 300.
        int roundedA = (int)angle;
        if (inQuadrant1(angle)){
            //quadrant 1
            add(getQ1Of0(), pts);
            k = 359;
            // In the lower half of the quadrant the stop mark moves down by one so the angle's own
            // degree is included. An angle of 300 collects 359..300, while 330 collects 359..331.
            if(angle > 270 && angle < 315){
                roundedA--;
            }
        }
        if (inQuadrant2(angle)) {
            //quadrant 2
            add(getQ2Of270(), pts);
            k = 269;
            if(angle > 180 && angle < 225){
                roundedA--;
            }
        }
        if (inQuadrant3(angle)) {
            //quadrant 3
            add(getQ3Of180(), pts);
            k = 179;
            if(angle > 90 && angle < 135){
                roundedA--;
            }
        }
        if (inQuadrant4(angle)) {
            //quadrant 4
            add(getQ4Of90(), pts);
            k = 89;
            if(angle > 0 && angle < 45){
                roundedA--;
            }
        }
        // Degrees missing from the bresenham table (null) are skipped.
        for (; k > roundedA; k--) {
            degree = bresenham.get(getNormalAngle(k));
            if (degree != null) {
                add(degree, pts);
            }
        }
        return pts;
    }
    /**
     * Mirror of getCCWPoints: it adds the bottom edge's boundary list, then walks degrees upward
     * from one past that edge to the angle inclusive.
     */
    protected List<Point> getCWPoints(double angle){
        ArrayList<Point> pts = new ArrayList<>();
        List<Point> degree = null;
        int k = 0;
        double roundedA = angle;
        if (inQuadrant1(angle)){
            //quadrant 1
            add(getQ1Of270(), pts);
            k = 271;
            // In the upper half of the quadrant the end moves up by one degree. An angle of 330
            // collects 271..331, while 300 collects 271..300.
            if(roundedA > 315 && roundedA < 360 ){
                roundedA++;
            }
        }
        if (inQuadrant2(angle)){
            //quadrant 2
            add(getQ2Of180(), pts);
            k = 181;
            if(roundedA > 225 && roundedA < 270){
                roundedA++;
            }
        }
        if (inQuadrant3(angle)) {
            //quadrant 3
            add(getQ3Of90(), pts);
            k = 91;
            if(roundedA > 135 && roundedA < 180){
                roundedA++;
            }
        }
        if (inQuadrant4(angle)) {
            //quadrant 4
            add(getQ4Of0(), pts);
            k = 1;
            if(roundedA > 45 && roundedA < 90 ){
                roundedA++;
            }
        }
        // roundedA stays a double here, so a fractional angle such as 300.5 stops after 300.
        for (; k <= roundedA; k++) {
            degree = bresenham.get(getNormalAngle(k));
            if (degree != null) {
                add(degree, pts);
            }
        }
        return pts;
    }
    public int getSize() {
        return this.size;
    }
    /**
     * The boundary used for the start slice: the start line's points plus the arc points from the
     * start angle to its quadrant's edge. For a zero sweep only the line is used.
     */
    public List<Point> getStartPoints() {
        ArrayList<Point> pts = new ArrayList<>();
        double a = startLine.getAngle();
        add(startLine.getLinePoints(), pts);
        if (size > 0) {
            add(getCCWPoints(a), pts);
        }
        return pts;
    }
    /**
     * The boundary used for the stop slice: the stop line's points plus the arc from the
     * quadrant's bottom edge up to the stop angle.
     */
    public List<Point> getStopPoints(){
        ArrayList<Point> endPoints = new ArrayList<>();
        double a = stopLine.getAngle();
        add(stopLine.getLinePoints(), endPoints);
        // A stop exactly on an axis uses the whole quadrant that ends there. For example, 90 ends
        // quadrant 4 (0–90), and 0 or 360 ends quadrant 1.
        if (a == 90) {
            add(getQuadrant4(), endPoints);
        } else if (a == 180) {
            add(getQuadrant3(), endPoints);
        } else if (a == 270) {
            add(getQuadrant2(), endPoints);
        } else if (a == 0 || a == 360) {
            add(getQuadrant1(), endPoints);
        } else {
            if (size > 0) {
                add(getCWPoints(a), endPoints);
            }
        }
        return endPoints;
    }
    /**
     * Reports whether pt, in drawing coordinates, falls within PICK_SIZE of any fill point once
     * the centre offset is added. The test is a square with inclusive edges. For example, with the
     * centre at (100,100) and a fill point (3,-2), any pt with x from 103-PICK_SIZE to
     * 103+PICK_SIZE and y from 98-PICK_SIZE to 98+PICK_SIZE matches.
     */
    public boolean hasFillPoint(Point pt) {
        Point cp = getTXY();
        for (int k = 0; k < fillPoints.size(); k++) {
            List<Point> points = fillPoints.get(k);
            for (int j = 0; j < points.size(); j++) {
                Point pt2 = points.get(j);
                if ((cp.x + pt2.x) - PICK_SIZE <= pt.x && (cp.x + pt2.x) + PICK_SIZE >= pt.x) {
                    if ((cp.y + pt2.y) - PICK_SIZE <= pt.y && (cp.y + pt2.y) + PICK_SIZE >= pt.y) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public boolean hasPoint(Point pt) {
        // The radius lines are tested first, then the outline with the same inclusive square as
        // hasFillPoint, and the fill last; the first hit returns true.
        if (startLine.hasPoint(pt)) {
            return true;
        }
        if (stopLine.hasPoint(pt)) {
            return true;
        }
        Point cp = getTXY();
        for (int k = 0; k < arcPoints.size(); k++) {
            Point pt2 = arcPoints.get(k);
            if ((cp.x + pt2.x) - PICK_SIZE <= pt.x && (cp.x + pt2.x) + PICK_SIZE >= pt.x) {
                if ((cp.y + pt2.y) - PICK_SIZE <= pt.y && (cp.y + pt2.y) + PICK_SIZE >= pt.y) {
                    return true;
                }
            }
        }
        if (hasFillPoint(pt)) {
            return true;
        }
        return false;
    }
    /**
     * set the fill color
     * @param color the new fill color
     */
    public Arc setFillColor(Color color){
        // Returns this so setters can be chained. The fill is not rebuilt here; computeLinePoints
        // rebuilds it when a fill colour is set.
        super.setFillColor(color);
        return this;
    }
    public Arc setFillStopLine(){
        // Only changes how draw colours the stop line; nothing is recomputed.
        fillStopLine = true;
        return this;
    }
    /**
     * @param lineColor the lineColor to set
     */
    public Arc setLineColor(Color lineColor) {
        super.setLineColor(lineColor);
        return this;
    }
    /**
     * set the descriptive name of this Arc
     * @param name the user specified name string
     */
    public Arc setName(String name){
        super.setName(name);
        return this;
    }
    /**
     * set the starting rotation value in degrees
     * @param rotation degrees
     */
    public Arc setRotation(int rotation) {
        // The angle is normalised before storing, so the rotation checks against 0, 90, 180 and
        // 270 in computeLinePoints and getArcPoints compare normalised values.
        super.setRotation(getNormalAngle(rotation));
        computeLinePoints();
        return this;

    }
    public Arc setShowLines(boolean showLines){
        this.showLines = showLines;
        // Rebuilds the outline and fill with the current rotation and size.
        computeLinePoints();
        return this;
    }
    public Arc setSize(int size) {
        // The size is normalised, then the outline and fill are rebuilt. A result of 0 is treated
        // as the whole circle.
        this.size = getNormalAngle(size);
        computeLinePoints();
        return this;
    }

    /**
     * @param t the translation to set
     */
    public Arc setTranslation(Point t) {
        // The lines get the same translation as the arc so they stay anchored to its centre.
        super.setTranslation(t);
        startLine.setTranslation(t);
        stopLine.setTranslation(t);
        return this;
    }
    /**
    * @param x the translation value to set
    * @param y the translation value to set
    */
    public Arc setTXY(int x, int y) {
        // Sets the translation through the parent's setTranslation(x, y) and moves both lines to
        // match; nothing is recomputed, since the outline is stored as offsets.
        super.setTranslation(x, y);
        startLine.setTranslation(x, y);
        stopLine.setTranslation(x, y);
        return this;
    }

    public String toString(){
        // Shows the name, centre, size, rotation and both radius lines, each line on its own text
        // row.
        return "Arc: " + name + " [ txy: " + getTXY() + " size: " + size + ", rotation: " + getRotation() +
                "\n  Start: " + startLine + "\n  Stop: " + stopLine + "\n ]";
    }
}
