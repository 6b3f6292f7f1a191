package ca.bralevo.misc.graphics;

import ca.bralevo.Color;
import ca.bralevo.Point;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class PieChart extends Circle {
	List<Integer> percents;
	List<Color> colors;
	List<Line> lines=new ArrayList<>();
	List<List<Point>> arcs=new ArrayList<>();
	List<List<Point>> fills=new ArrayList<>();
	// list of percents and corresponding colors. index is arm of chart from circle center(moving with clock).
	public PieChart(int diameter, List<Integer> percents, List<Color> colors) {
		super(diameter);
		this.diameter=diameter;
		this.percents=percents;
		this.colors=colors;
		// This explicitly runs Circle's compute, not the override below; the slices are built
		// later, on the first draw.
		super.compute();
		
		// The list sizes must match, and the percents must sum to exactly 100. An empty list sums
		// to 0 and is rejected. Individual values are not range-checked.
		if(colors.size()!=percents.size()) {
			throw new IllegalArgumentException("Colors.size: "+colors.size()+" != percents.size: "+percents.size());
		}
		
		int total=0;
		
		for(int i=0;i<percents.size();++i) {
			total=total+percents.get(i);
		}
		
		if(total!=100) {
			throw new IllegalArgumentException("Percents not equal to 100: "+total);
		}
		
	}

	public void addFirstLine(List<Point> arc) {
		Line line=new Line();
		line.setTranslation(getTXY());
		line.setLineColor(lineColor);
		// The first line ignores its arc and always ends at the axis point for -90. It is the
		// start edge of slice 0 and the closing edge of the last slice.
		line.setEndPoint(getPointAtDegree(getNormalAngle(-90)));
		lines.add(line);
	}
	
	public void addLine(List<Point> arc) {
		Line line=new Line();
		line.setTranslation(getTXY());
		line.setLineColor(lineColor);
		// The arc must be non-empty or get(0) throws IndexOutOfBoundsException. A 0 percent slice
		// after the first gives an empty arc unless it starts at 270.
		line.setEndPoint(arc.get(0));
		lines.add(line);
	}
	
	public void compute() {
		// percents is null until the constructor assigns it, so a call made before that point
		// returns without building anything.
		if(percents!=null) {
			int currAngle=getNormalAngle(-90);
			for(int i=0;i<percents.size();++i) {
				//1 percent is 3.6 degrees
				int angle=(int)(percents.get(i).intValue()*3.6);
				
				if(i<percents.size()-1) {
					arcs.add(getArcPoints(currAngle, currAngle+angle));
				}
				else {
					// The last slice always runs on to 270, so it absorbs the degrees lost to
					// truncation in the earlier slices.
					arcs.add(getLastArc(currAngle));
				}
	
				if(lines.size()==0) {
					addFirstLine(arcs.get(i));
				}
				else if(arcs.get(i).isEmpty()) {
					// A slice with no arc points, such as 0 percent, gets its line at the first circle
					// points from its start.
					addLine(getFirstNonNullBresenham(getNormalAngle(currAngle)));
				}
				else {
					addLine(arcs.get(i));
				}
				
				// currAngle is never wrapped and can pass 360; getArcPoints and getLastArc
				// normalize it per degree. For example, 270 plus 118 gives 388.
				currAngle=currAngle+angle;
			}
			
			// Slice i is filled between its own start line i and line i+1. The last slice wraps
			// back to line 0.
			for(int i=0;i<percents.size();++i) {
				List<Point> points=new ArrayList<>();
				if(i<percents.size()-1) {
					Line first=lines.get(i);
					Line second=lines.get(i+1);
					List<Point> arc=arcs.get(i);
					fills.add(getFillPoints(first, second, arc));
				}
				else if(percents.size()==1) {
					// A single slice covers the whole disk.
					add(getQuadrant1FillPoints(), points);
					add(getQuadrant4FillPoints(), points);
					add(getQuadrant3FillPoints(), points);
					add(getQuadrant2FillPoints(), points);
					fills.add(points);
				}
				else {
					Line first=lines.get(percents.size()-1);
					Line second=lines.get(0);
					List<Point> arc=arcs.get(i);
					fills.add(getFillPoints(first, second, arc));
				}
			}
		}
	}
	
	public void draw(Graphics g) {
		draw(g, 0,0,lineColor, fillColor);
	}
	
	public void draw(Graphics g, int x, int y) {
		draw(g, x,y,lineColor, fillColor);
	}

	public void draw(Graphics g, int x, int y, Color lineColor) {
		draw(g, x,y,lineColor, null);
	}
	
	public void draw(Graphics g, int x, int y, Color lineColor, Color fillColor) {
		// compute only appends to lines, arcs and fills. Checking lines here keeps it from running
		// more than once through draw.
		if(lines.size()==0) {
			// runs compute first
			compute();
		}
		
		// Fills are drawn first and outlines after, so arcs and lines stay visible on top.
		// colors.get(i) matches slice i.
		Point a=getTXY().add(x, y);
		for(int i=0;i<fills.size();++i) {
			g.setColor(colors.get(i));
			drawPoints(g, a, fills.get(i));
		}
		
		for(int i=0;i<arcs.size();++i) {
			g.setColor(lineColor);
			drawPoints(g, a, arcs.get(i));
		}
		
		g.setColor(lineColor);
		for(int i=0;i<lines.size();++i) {
			drawPoints(g, a, lines.get(i).getLinePoints());
		}
	}

	public List<Point> getAllPoints(Line line1, Line line2, List<Point> arc){
		List<Point> points=new ArrayList<>();
		
		// The order is line1, then line2, then arc. Duplicates are kept.
		add(line1.getLinePoints(), points);
		add(line2.getLinePoints(), points);
		add(arc, points);
		
		return points;
	}
	
	public List<Point> getArcPoints(int currAngle, int arcDestinationAtAngle){
		List<Point> points=new ArrayList<>();
		
		// Degree 270 is not taken from getDegree here. The slice that starts there gets
		// getQ1Of270, and getLastArc closes the circle with getQ2Of270.
		if(currAngle==270) {
			add(getQ1Of270(), points);
			++currAngle;
		}
		
		// The range is half-open, so it includes currAngle but excludes the destination, which
		// belongs to the next slice.
		for(int a=currAngle;a<arcDestinationAtAngle;++a) {
			// always a 360 system
			int angle=getNormalAngle(a);
			List<Point> deg=getDegree(angle);
			
			if(deg!=null) {
				add(deg, points);
			}
		}
		
		
		return points;
	}
	
	// concatenates the blocks of all lines
	public String getBlock() {
		// With no lines, this returns an empty string.
		String block="";
		
		for(int i=0;i<lines.size();++i) {
			block=block+lines.get(i).getBlock();
		}
		
		return block;
	}
	
	// will scoop up points in clockwise from "degree" and terminate at line
	public List<Point> getClockwiseWithLine(List<Point> points, int degree, Line line){
		List<Point> partial=new ArrayList<>();
		
		Point endDegree=null;
		
		// Any degree other than 0, 90 or 180 is treated as 270.
		if(degree==0) {
			// +X
			endDegree=new Point((int)radius, 0);
		}
		else if(degree==90) {
			// +Y
			endDegree=new Point(0, (int)radius);
		}
		else if(degree==180) {
			// -X
			endDegree=new Point((int)-radius, 0);
		}
		else { // 270
			// -Y
			endDegree=new Point(0, (int)-radius);
		}

		boolean found=false;
		int index=0;
		
		// If the axis point is not in the list, index ends at size, and only the line's points are
		// returned.
		while(!found && index<points.size()) {
			Point curr=points.get(index);
			if(curr.x==endDegree.x && curr.y==endDegree.y) {
				found=true;
			}
			else {
				++index;
			}
		}
		
		for(int i=index;i<points.size();++i) {
			partial.add(points.get(i));
		}
		
		List<Point> linePoints=line.getLinePoints();
		add(linePoints, partial);
		
		return partial;
	}
	
	public List<Point> getCounterClockwiseWithLine(List<Point> points, int degree, Line line){
		List<Point> partial=new ArrayList<>();
		
		Point endDegree=null;
		
		if(degree==0) {
			// +X
			endDegree=new Point((int)radius, 0);
		}
		else if(degree==90) {
			// +Y
			endDegree=new Point(0, (int)radius);
		}
		else if(degree==180) {
			// -X
			endDegree=new Point((int)-radius, 0);
		}
		else { // 270
			// -Y
			endDegree=new Point(0, (int)-radius);
		}

		boolean found=false;
		int index=points.size()-1;
		
		// If the axis point is not found, index ends at -1, and only the line's points are
		// returned. Arc points are added in reverse order.
		while(!found && index>=0) {
			Point curr=points.get(index);
			if(curr.x==endDegree.x && curr.y==endDegree.y) {
				found=true;
			}
			else {
				--index;
			}
		}
		
		for(int i=index;i>=0;--i) {
			partial.add(points.get(i));
		}
		
		List<Point> linePoints=line.getLinePoints();
		add(linePoints, partial);
		
		return partial;
	}

	// considers 360 system
	public List<Point> getFillPoints(Line line1, Line line2, List<Point> arc){
		List<Point> fill=new ArrayList<>();
		
		double angle1=line1.getAngle();
		double angle2=line2.getAngle();
		
		// When both edges fall in one quadrant, the wedge is filled by scanline between its edge
		// and arc points.
		if(inQuadrant1(angle1) && inQuadrant1(angle2)) {
			return getWedgePoints(getAllPoints(line1, line2, arc));
		}
		else if(inQuadrant2(angle1) && inQuadrant2(angle2)) {
			return getWedgePoints(getAllPoints(line1, line2, arc));
		}
		else if(inQuadrant3(angle1) && inQuadrant3(angle2)) {
			return getWedgePoints(getAllPoints(line1, line2, arc));
		}
		else if(inQuadrant4(angle1) && inQuadrant4(angle2)) {
			return getWedgePoints(getAllPoints(line1, line2, arc));
		}
		
		// 360 degree system
		if(angle1==270) {
			if(angle2==0) {
				return getQuadrant1FillPoints();
			}
			else if(angle2==90) {
				add(getQuadrant1FillPoints(), fill);
				add(getQuadrant4FillPoints(), fill);
				return fill;
			}
			else if(angle2==180) {
				add(getQuadrant1FillPoints(), fill);
				add(getQuadrant4FillPoints(), fill);
				add(getQuadrant3FillPoints(), fill);
				return fill;
			}
			else if(inQuadrant1(angle2)) {
				// fill last quadrant 1, finishing in that quadrant with help of line
				List<Point> part=getClockwiseWithLine(arc, 270, line2);
				
				List<Point> partQ1=getStopQ1(part);
				add(partQ1, fill);

				return fill;
			}
			else if(inQuadrant4(angle2)) {
				// fill quadrant 1, finishing in that quadrant with help of line
				add(getQuadrant1FillPoints(), fill);

				List<Point> part=getClockwiseWithLine(arc, 0, line2);
				
				List<Point> partQ4=getStopQ4(part);
				add(partQ4, fill);
				return fill;
			}
			else if(inQuadrant3(angle2)) {
				add(getQuadrant1FillPoints(), fill);
				add(getQuadrant4FillPoints(), fill);

				List<Point> part=getClockwiseWithLine(arc, 90, line2);
				
				List<Point> partQ3=getStopQ3(part);
				add(partQ3, fill);
				return fill;
			}
			else if(inQuadrant2(angle2)) {
				add(getQuadrant1FillPoints(), fill);
				add(getQuadrant4FillPoints(), fill);
				add(getQuadrant3FillPoints(), fill);

				List<Point> part=getClockwiseWithLine(arc, 180, line2);
						
				List<Point> partQ2=getStopQ2(part);
				add(partQ2, fill);
				return fill;
			}
		}
		else if(angle1==0) {
			if(angle2==90) {
				return getQuadrant4FillPoints();
			}
			else if(angle2==180) {
				add(getQuadrant4FillPoints(), fill);
				add(getQuadrant3FillPoints(), fill);
				return fill;
			}
			else if(angle2==270) {
				add(getQuadrant4FillPoints(), fill);
				add(getQuadrant3FillPoints(), fill);
				add(getQuadrant2FillPoints(), fill);
				return fill;
			}
			else if(inQuadrant4(angle2)) {
				// parse points up to next quadrant with line
				List<Point> cwWithLine=getClockwiseWithLine(arc, 0, line2);
				
				List<Point> part=getStopQ4(cwWithLine);
				add(part, fill);
				return fill;
			}
			else if(inQuadrant3(angle2)) {
				add(getQuadrant4FillPoints(), fill);

				// parse points up to next quadrant with line
				List<Point> cwWithLine=getClockwiseWithLine(arc, 90, line2);
				
				List<Point> part=getStopQ3(cwWithLine);
				add(part, fill);
				return fill;
			}
			else if(inQuadrant2(angle2)) {
				add(getQuadrant4FillPoints(), fill);
				add(getQuadrant3FillPoints(), fill);

				// parse points up to next quadrant with line
				List<Point> cwWithLine=getClockwiseWithLine(arc, 180, line2);
				
				List<Point> part=getStopQ2(cwWithLine);
				add(part, fill);
				return fill;
			}
		}
		else if(angle1==90) {
			if(angle2==180) {
				return getQuadrant3FillPoints();
			}
			else if(angle2==270) {
				add(getQuadrant3FillPoints(), fill);
				add(getQuadrant2FillPoints(), fill);
				return fill;
			}
			else if(inQuadrant3(angle2)) {
				List<Point> cwWithLine=getClockwiseWithLine(arc, 90, line2);
				
				List<Point> part=getStopQ3(cwWithLine);
				add(part, fill);
				return fill;
			}
			else if(inQuadrant2(angle2)) {
				add(getQuadrant3FillPoints(), fill);

				List<Point> cwWithLine=getClockwiseWithLine(arc, 180, line2);
				
				List<Point> part=getStopQ2(cwWithLine);
				add(part, fill);
				return fill;
			}
		}
		else if(angle1==180) {
			if(angle2==270) {
				return getQuadrant2FillPoints();
			}
			else if(inQuadrant3(angle2)){
				List<Point> cwWithLine=getClockwiseWithLine(arc, 90, line2);
				List<Point> part=getStopQ3(cwWithLine);
				
				add(part, fill);
				return fill;
			}
			else if(inQuadrant2(angle2)){
				List<Point> cwWithLine=getClockwiseWithLine(arc, 180, line2);
				
				List<Point> part=getStopQ2(cwWithLine);
				add(part, fill);
				return fill;
			}
		}
		else if(angle2==270) {
			if(angle1==0) {
				add(getQuadrant4FillPoints(), fill);
				add(getQuadrant3FillPoints(), fill);
				add(getQuadrant2FillPoints(), fill);
			}
			else if(angle1==90) {
				add(getQuadrant3FillPoints(), fill);
				add(getQuadrant2FillPoints(), fill);
			}
			else if(angle1==180) {
				add(getQuadrant2FillPoints(), fill);
			}
			else if(inQuadrant2(angle1)) {
				// go counter-clockwise with line 
				// and take Q2
				List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 270, line1);
				
				// go from line up to hinted quadrant
				// ends up with correct quadrant and extra
				List<Point> part=getStartQ2(ccWithLine);
				add(part, fill);
			}
			else if(inQuadrant3(angle1)) {
				// go counter-clockwise with line 
				// and take Q2
				add(getQuadrant2FillPoints(), fill);
				
				List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 180, line1);
				
				// go up to hinted quadrant
				// ends up with correct quadrant and extra
				List<Point> part=getStartQ3(ccWithLine);
				add(part, fill);
			}
			else if(inQuadrant4(angle1)) {
				// go counter-clockwise with line 
				// and take Q2 and Q3
				add(getQuadrant2FillPoints(), fill);
				add(getQuadrant3FillPoints(), fill);
				
				List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 90, line1);
				
				// go to hinted quadrant
				// ends up with correct quadrant and extra
				List<Point> part=getStartQ4(ccWithLine);
				add(part, fill);
			}
			else if(inQuadrant1(angle1)) {
				// go counter-clockwise with line 
				// and take Q2 Q3 Q4
				add(getQuadrant2FillPoints(), fill);
				add(getQuadrant3FillPoints(), fill);
				add(getQuadrant4FillPoints(), fill);
				
				List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 0, line1);
				
				// go to hinted quadrant
				// ends up with correct quadrant and extra
				List<Point> part=getStartQ1(ccWithLine);
				add(part, fill);
			}

			// Every angle1 case in this branch ends by adding the Q2 part, which is traced
			// clockwise from 180 along line2.
			List<Point> cwWithLine=getClockwiseWithLine(arc, 180, line2);
						
			List<Point> part=getStopQ2(cwWithLine);
			add(part, fill);

		}
		else if(inQuadrant1(angle1)) {
				if(inQuadrant2(angle2)) {
					// counter-clockwise beginning with line, to start of Q1 at degree 0, include Q1
					List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 0, line1);
					
					// go from line up to hinted quadrant
					// ends up with correct quadrant and extra
					List<Point> partQ1=getStartQ1(ccWithLine);
					add(partQ1, fill);
					
					// add Q4 complete quadrant
					add(getQuadrant4FillPoints(), fill);
					
					// add Q3 complete quadrant
					add(getQuadrant3FillPoints(), fill);

					// clockwise beginning with Q2, to stop at end of Q2 at degree 180
					List<Point> cwWithLine=getClockwiseWithLine(arc, 180, line2);
					
					// go up to 180 degree
					// ends up with correct quadrants and extra
					List<Point> partQ2=getStopQ2(cwWithLine);
					add(partQ2, fill);
				}
				else if(inQuadrant3(angle2)) {
					// beginning with line, starting at Q1 and ending with Q1
					// beginning include Q1
					List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 0, line1);
					
					// go from line up to hinted quadrant
					// ends up with correct quadrant and extra
					List<Point> partQ1=getStartQ1(ccWithLine);
					add(partQ1, fill);
					
					// add Q4 complete quadrant
					add(getQuadrant4FillPoints(), fill);
					
					// clockwise beginning at 90 degrees
					List<Point> cwWithLine=getClockwiseWithLine(arc, 90, line2);
					
					// ends up with correct quadrants and extra
					List<Point> partQ3=getStopQ3(cwWithLine);
					add(partQ3, fill);
				}
				else if(inQuadrant4(angle2)) {
					// counter-clockwise beginning with line, to start of Q1 at degree 0, include Q1
					List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 0, line1);
					
					// go from line up to Q1
					// ends up with correct quadrant and extra
					List<Point> partQ1=getStartQ1(ccWithLine);
					add(partQ1, fill);
					
					// clockwise beginning at degree 0
					List<Point> cwWithLine=getClockwiseWithLine(arc, 0, line2);
					
					// go up to hinted quadrant
					// ends up with correct quadrants and extra
					List<Point> partQ4=getStopQ4(cwWithLine);
					add(partQ4, fill);
				}
		}
		else if(inQuadrant4(angle1)) {
			if(inQuadrant3(angle2)) {
				// counter-clockwise beginning with line, to degree 90, include Q4
				List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 90, line1);
				
				List<Point> partQ4=getStartQ4(ccWithLine);
				add(partQ4, fill);

				// clockwise beginning at degree 90
				List<Point> cwWithLine=getClockwiseWithLine(arc, 90, line2);
				
				// go up to hinted quadrant
				// ends up with correct quadrants and extra
				List<Point> partQ3=getStopQ3(cwWithLine);
				add(partQ3, fill);
			}
			else if(inQuadrant2(angle2)) {
				List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 90, line1);
				
				// go from Q4 quadrant up to 90 degrees
				// ends up only with correct quadrant
				List<Point> partQ4=getStartQ4(ccWithLine);
				add(partQ4, fill);

				// add Q3 quadrant
				add(getQuadrant3FillPoints(), fill);
				
				// clockwise beginning with Q2, to stop at end of Q2 at degree 180
				List<Point> cwWithLine=getClockwiseWithLine(arc, 180, line2);
				
				// go up to 180 degree
				// endsup with correct quadrants and extra
				List<Point> partQ2=getStopQ2(cwWithLine);
				add(partQ2, fill);
			}
		}
		else if(inQuadrant3(angle1)) {
			if(inQuadrant2(angle2)) {
				
				// counter-clockwise beginning with line, to degree 180
				List<Point> ccWithLine=getCounterClockwiseWithLine(arc, 180, line1);
				
				// go from line up to hinted quadrant
				// ends up with correct quadrant and extra
				List<Point> partQ2=getStartQ3(ccWithLine);
				add(partQ2, fill);
				
				// clockwise beginning at 180 degrees
				List<Point> cwWithLine=getClockwiseWithLine(arc, 180, line2);
				
				// ends up with correct quadrants and extra
				List<Point> partQ3=getStopQ2(cwWithLine);
				add(partQ3, fill);
				
			}
		}
		
		// When no branch matches the pair of edge angles, the fill comes back empty. Angles are
		// compared with == against exact axis values.
		return fill;
	}
	
	// will go from startAngle and continue to -90/270
	public List<Point> getLastArc(int currAngle){
		List<Point> lastArc=new ArrayList<>();
		
		// The start is normalized, so an unwrapped currAngle like 506 starts this loop at 146.
		int end=getNormalAngle(currAngle)<270 ? 270 : 630;
		for(int i=getNormalAngle(currAngle);i<end;++i) {
			List<Point> deg=getDegree(getNormalAngle(i));
			
			// A degree for which getDegree returns null adds no points.
			if(deg!=null) {
				add(deg, lastArc);
			}
		}
		
		add(getQ2Of270(), lastArc);
		
		return lastArc;
	}
	
	// +X/-X or +Y/-Y
	public Point getPointAtDegree(int degree) {
		Point point=null;
		
		// Any degree other than 0, 90, 180 or 270 returns null.
		if(degree==0) {
			point=new Point((int)radius, 0);
		}
		else if(degree==90) {
			point=new Point(0, (int)radius);
		}
		else if(degree==180) {
			point=new Point((int)-radius, 0);
		}
		else if(degree==270) {
			point=new Point(0, (int)-radius);
		}
		
		return point;
	}
	
	public List<Point> getQuadrant1FillPoints(){
		List<Point> fillPoints=new ArrayList<>();
		
		List<Point> q1=getQuadrant1();
		
		for(int i=0;i<q1.size();++i) {
			// only lower quadrant 1 points (+X/-Y)
			Point point=q1.get(i);
			
			// Only rows with y <= 0 are filled, each from x = 0 up to but not including the
			// outline x.
			if(point.y<=0) {
				// add +X points
				for(int x=0;x<point.x;++x) {
					fillPoints.add(new Point(x, point.y));
				}
			}
		}
		
		return fillPoints;
		
	}
	
	public List<Point> getQuadrant2FillPoints(){
		List<Point> fillPoints=new ArrayList<>();
		
		List<Point> q2=getQuadrant2();
		
		for(int i=0;i<q2.size();++i) {
			// only lower quadrant 2 points (-X/-Y)
			Point point=q2.get(i);
			
			if(point.y<=0) {
				// This range includes both the outline x and 0. For example, (-5, -2) fills x from
				// -5 to 0, which is 6 points.
				for(int x=point.x;x<=0;++x) {
					fillPoints.add(new Point(x, point.y));
				}
			}
		}
		
		return fillPoints;
	}
	
	public List<Point> getQuadrant3FillPoints(){
		List<Point> fillPoints=new ArrayList<>();
		
		List<Point> q=getQuadrant3();
		
		for(int i=0;i<q.size();++i) {
			// only upper quadrant (-X/+Y)
			Point point=q.get(i);
			
			if(point.y>=0) {
				// This range starts one past the outline x. For example, (-5, 3) fills x from -4
				// to 0, which is 5 points.
				for(int x=point.x+1;x<=0;++x) {
					fillPoints.add(new Point(x, point.y));
				}
			}
		}
		
		return fillPoints;
	}
	
	public List<Point> getQuadrant4FillPoints(){
		List<Point> fillPoints=new ArrayList<>();
		
		List<Point> q=getQuadrant4();
		
		for(int i=0;i<q.size();++i) {
			// upper quadrant (+X/+Y)
			Point point=q.get(i);
			
			// Every outline point is used here, with no y filter.
			for(int x=0;x<point.x;++x) {
				fillPoints.add(new Point(x, point.y));
			}
		}
		
		return fillPoints;
	}
	
	public List<List<Point>> getSortedByX(List<Point> points){
		List<List<Point>> byX=new ArrayList<>();
		
		// Buckets cover x in [-radius, radius), so points at x == radius are left out. Buckets
		// come in ascending x, and empty ones are skipped.
		for(int i=(int)-radius;i<radius;++i) {
			List<Point> xPoints=new ArrayList<>();
			
			for(int j=0;j<points.size();++j) {
				Point point=points.get(j);
				
				if(point.x==i) {
					xPoints.add(point);
				}
			}
			
			if(xPoints.size()>0) {
				byX.add(xPoints);
			}
		}
		return byX;
	}
	
	public List<List<Point>> getSortedByY(List<Point> points){
		List<List<Point>> byY=new ArrayList<>();
		
		// This uses the same half-open [-radius, radius) range as getSortedByX, applied to y.
		for(int i=(int)-radius;i<radius;++i) {
			List<Point> yPoints=new ArrayList<>();
			
			for(int j=0;j<points.size();++j) {
				Point point=points.get(j);
				
				if(point.y==i) {
					yPoints.add(point);
				}
			}
			
			if(yPoints.size()>0) {
				byY.add(yPoints);
			}

		}
		return byY;
	}
	
	// +0X/-Y
	public List<Point> getStartQ1(List<Point> ccWithLine){
		List<Point> startQ1=new ArrayList<>();
		
		List<List<Point>> byX=getSortedByX(ccWithLine);
		
		for(int i=0;i<byX.size();++i) {
			List<Point> xPoints=byX.get(i);
			
			int lowestY=xPoints.get(0).y;
			
			for(int j=1;j<xPoints.size();++j){
				Point point=xPoints.get(j);
				// Despite its name, lowestY keeps the largest y in the column. For example, y
				// values -7 and -3 fill -3, -2 and -1.
				if(point.y>lowestY) {
					lowestY=point.y;
				}
			}
			
			// fill up Q1
			for(int y=lowestY;y<0;++y) {
				Point point=new Point(xPoints.get(0).x, y);
				startQ1.add(point);
			}
		}
		
		return startQ1;
	}
	
	// +X/-0Y
	public List<Point> getStartQ2(List<Point> ccWithLine){
		List<Point> startQ2=new ArrayList<>();
		
		List<List<Point>> byY=getSortedByY(ccWithLine);
		
		for(int i=0;i<byY.size();++i) {
			List<Point> yPoints=byY.get(i);
			
			int lowestX=yPoints.get(0).x;
			
			for(int j=1;j<yPoints.size();++j){
				Point point=yPoints.get(j);
				// This keeps the largest x in the row and fills from one past it through 0.
				if(point.x>lowestX) {
					lowestX=point.x;
				}
			}
			
			// fill up Q2
			for(int x=lowestX+1;x<=0;++x) {
				Point point=new Point(x, yPoints.get(0).y);
				startQ2.add(point);
			}
		}
		
		return startQ2;
	}

	// -X/+0Y
	public List<Point> getStartQ3(List<Point> counterClockwiseLine){
		List<Point> startQ3=new ArrayList<>();
		
		List<List<Point>> byX=getSortedByX(counterClockwiseLine);
		
		Object o=null;
		
		for(int i=0;i<byX.size();++i) {
			List<Point> xPoints=byX.get(i);
			
			int lowestY=xPoints.get(0).y;
			
			for(int j=1;j<xPoints.size();++j){
				Point point=xPoints.get(j);
				// This keeps the smallest y in the column and fills from 0 up to but not including
				// it.
				if(point.y<lowestY) {
					lowestY=point.y;
				}
			}
			
			// fill up Q3
			for(int y=0;y<lowestY;++y) {
				Point point=new Point(xPoints.get(0).x, y);
				startQ3.add(point);
			}
		}
		
		return startQ3;
	}
	
	// -0X/+Y
	public List<Point> getStartQ4(List<Point> counterClockwiseLine){
		List<Point> startQ4=new ArrayList<>();
		
		List<List<Point>> byY=getSortedByY(counterClockwiseLine);
		
		for(int i=0;i<byY.size();++i) {
			List<Point> yPoints=byY.get(i);
			
			int lowestX=yPoints.get(0).x;
			
			for(int j=1;j<yPoints.size();++j){
				Point point=yPoints.get(j);
				// This keeps the smallest x in the row and fills from 0 up to but not including
				// it.
				if(point.x<lowestX) {
					lowestX=point.x;
				}
			}
			
			// fill up Q4
			for(int x=0;x<lowestX;++x) {
				Point point=new Point(x, yPoints.get(0).y);
				startQ4.add(point);
			}
		}
		
		return startQ4;
	}

	// +X/-Y
	public List<Point> getStopQ1(List<Point> cwWithLine){
		List<Point> stopQ1=new ArrayList<>();
		
		List<List<Point>> byY=getSortedByY(cwWithLine);
		
		for(int i=0;i<byY.size();++i) {
			List<Point> yPoints=byY.get(i);
			
			int lowestX=yPoints.get(0).x;
			
			for(int j=1;j<yPoints.size();++j){
				Point point=yPoints.get(j);
				// This keeps the smallest x in the row and fills from 0 up to but not including
				// it.
				if(point.x<lowestX) {
					lowestX=point.x;
				}
			}
			
			// fill up Q1
			for(int x=0;x<lowestX;++x) {
				Point point=new Point(x, yPoints.get(0).y);
				stopQ1.add(point);
			}
		}
		
		return stopQ1;
	}

	// -X/-0Y
	public List<Point> getStopQ2(List<Point> cwWithLine){
		List<Point> stopQ2=new ArrayList<>();
		
		List<List<Point>> byX=getSortedByX(cwWithLine);
		
		for(int i=0;i<byX.size();++i) {
			List<Point> xPoints=byX.get(i);
			
			// find the -Y point closest to the center
			int lowestY=xPoints.get(0).y;
				
			for(int j=1;j<xPoints.size();++j){
				Point point=xPoints.get(j);
				// This keeps the largest y, and the fill excludes both that y and 0. For example,
				// -4 fills -3, -2 and -1.
				if(point.y>lowestY) {
					lowestY=point.y;
				}
			}
			
			// fill up Q2
			for(int y=lowestY+1;y<0;++y) {
				Point point=new Point(xPoints.get(0).x, y);
				stopQ2.add(point);
			}
		}
		
		return stopQ2;
	}

	// -X/+0Y
	public List<Point> getStopQ3(List<Point> cwWithLine){
		List<Point> stopQ3=new ArrayList<>();
		
		List<List<Point>> byY=getSortedByY(cwWithLine);
		
		for(int i=0;i<byY.size();++i) {
			List<Point> yPoints=byY.get(i);
			
			int lowestX=yPoints.get(0).x;
			
			for(int j=1;j<yPoints.size();++j){
				Point point=yPoints.get(j);
				// This keeps the largest x, and the fill excludes both that x and 0.
				if(lowestX<point.x) {
					lowestX=point.x;
				}
			}
			
			// fill up Q3
			for(int x=lowestX+1;x<0;++x) {
				Point point=new Point(x, yPoints.get(0).y);
				stopQ3.add(point);
			}
		}
		
		return stopQ3;
	}

	// +X/+0Y
	public List<Point> getStopQ4(List<Point> cwWithLine){
		List<Point> stopQ4=new ArrayList<>();
		
		List<List<Point>> byX=getSortedByX(cwWithLine);
		
		for(int i=0;i<byX.size();++i) {
			List<Point> xPoints=byX.get(i);
			
			int lowestY=xPoints.get(0).y;
			
			for(int j=1;j<xPoints.size();++j){
				Point point=xPoints.get(j);
				// This keeps the largest y in the column and fills from 0 up to but not including
				// it.
				if(lowestY<point.y) {
					lowestY=point.y;
				}
			}
			
			// fill up Q4
			for(int y=0;y<lowestY;++y) {
				Point point=new Point(xPoints.get(0).x, y);
				stopQ4.add(point);
			}
		}
		
		return stopQ4;
	}
	
	// fills in a wedge of circle partially using 2 line points and an one arc
	public List<Point> getWedgePoints(List<Point> points) {
		// The scanlines are appended to the same list that is passed in, and that list is
		// returned. sortedByY is a separate snapshot, so the loop is not affected by the
		// additions.
		List<List<Point>> sortedByY=getSortedByY(points);
		
		for(int i=0;i<sortedByY.size();++i) {
			List<Point> row=sortedByY.get(i);
			
			Point leftPoint=null;
			Point rightPoint=null;
			
			// find 2 lowest and highest X points
			if(row.size()>=2) {
				leftPoint=row.get(0);
				rightPoint=row.get(0);
				
				for(int j=1;j<row.size();++j) {
					Point point=row.get(j);
					
					if(point.x<leftPoint.x) {
						leftPoint=point;
					}
					else if(point.x>rightPoint.x) {
						rightPoint=point;
					}
				}
				
				List<Point> leftPoints=new ArrayList<>();
				List<Point> rightPoints=new ArrayList<>();
				
				int avg=(rightPoint.x+leftPoint.x)/2;
				
				for(int j=0;j<row.size();++j) {
					Point point=row.get(j);
					if(point.x<avg) {
						leftPoints.add(point);
					}
					else {
						rightPoints.add(point);
					}
				}
				
				// When either side is empty, the outer extremes found above are kept as the span
				// ends.
				if(leftPoints.size()>0 && rightPoints.size()>0) {
					// find the inner points of each side
					leftPoint=leftPoints.get(0);
					rightPoint=rightPoints.get(0);
					
					for(int j=1;j<leftPoints.size();++j) {
						Point point=leftPoints.get(j);
						
						if(point.x>leftPoint.x) {
							leftPoint=point;
						}
					}

					for(int j=1;j<rightPoints.size();++j) {
						Point point=rightPoints.get(j);
						
						if(point.x<rightPoint.x) {
							rightPoint=point;
						}
					}

				}				
			}
			
			if(leftPoint==null || rightPoint==null) {
				continue;
			}
			
			// Both end points are excluded, so adjacent ends (x difference of 1) add nothing.
			for(int x=leftPoint.x+1;x<rightPoint.x;++x) {
				points.add(new Point(x, leftPoint.y));
			}	
		}
		
		return points;
	}
	
	public boolean hasFillPoint(Point point) {
		return true;
	}
	
	public boolean hasPoint(Point point) {
		Point txy=getTXY();
		System.out.println("TXY: "+txy);
		System.out.println("Diameter: "+diameter);
		return true;
	}
	
	/**
	 * This returns this so calls can be chained on a PieChart.
	 */
	public PieChart setLineColor(Color color) {
		super.setLineColor(color);
		return this;
	}
	
	public PieChart setTranslation(int x, int y) {
		super.setTranslation(x, y);
		return this;
	}
	
	/**
	 * This is the same as setTranslation.
	 */
	public PieChart setTXY(int x, int y) {
		return setTranslation(x, y);
	}
}
