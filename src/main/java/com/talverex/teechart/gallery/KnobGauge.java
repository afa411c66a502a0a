/*
 * Draws a circular gauge as a knob. The constructor sets a maximum of 100, turns circling off and
 * hides the face and the center-shape pen. Unless hidden is true, it replaces the base axis
 * drawing with its own circle, title, ticks and labels. Layout runs from calcGaugeBounds, which
 * can split the chart area among several knobs, to calcCircleBounds, which shrinks the area for
 * ticks and labels, to updateSizes, which scales the knob and bands from the radii. drawKnob adds
 * two gradient-filled scale arcs around the knob and stores its extent in hitBounds.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.PointF;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.GradientDirection;
import com.talverex.teechart.drawing.GradientInfo;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.util.MathUtils;

/**
 * Knob gauge series.
 * 
 */
public class KnobGauge extends CircularGauge
{
	/**
	 * Brush used to fill the scale marks around the knob.
	 */
	private FillStyle frame;

	private boolean ready=false;

	/**
	 * Bounds of the knob, updated after drawing it.
	 */
	private BoundsRect hitBounds;

	int oldX=-1;
	int oldY=-1;

	/**
	 * When true, the axis is drawn by the base class.
	 */
	private boolean hidden;


	/**
	 * Constructor
	 */
	public KnobGauge(ChartContext chart)
	{
		super(chart);

		this.setMaximum(100);
		this.getCenterShape().getPen().setVisible(false);
		this.hidden=false;
		this.setCircled(false);
		this.setBaseStyle(BaseSeries.DEFAULT);
		this.getFaceShape().setVisible(false);
	}

	public KnobGauge()
	{
		this(null);
	}

	/**
	 * Shrinks the bounds to leave room for the ticks and the labels.
	 */
	@Override
	protected void calcCircleBounds()
	{
		// Only one tick length counts: visible major ticks replace the minor length rather than
		// adding to it, and then the label font height is added. For example, minor 4, major 8 and
		// font height 12 give hand 20, so chartBounds is inflated by -20 both ways.
		int hand=0;
		if (getAxis().getMinorTicks().getVisible())
		{
			hand=getAxis().getMinorTicks().getLength();
		}

		if (getAxis().getTicks().getVisible())
		{
			hand=getAxis().getTicks().getLength();
		}

		if (getAxis().getLabels().getVisible())
		{
			hand+=this.getChart().getGraphics3D().getFontHeight(this.getAxis().getLabels().getFont());
		}

		chartBounds.inflate(-hand,-hand);

		super.calcCircleBounds();
	}

	@Override
	protected void calcGaugeBounds()
	{

		boolean isFirst=false;

		// Automatic layout happens only when no custom bounds are set and every series in the
		// chart is a KnobGauge. Otherwise chartBounds is left unchanged here.
		if (this.getCustomBounds().equals(BoundsRect.EMPTY))
		{
			BoundsRect r=this.getChart().getChartRect();

			// automatically fit the gauge in one axis of the chart
			// & allow multiple gauges, not superimposed but side by side
			boolean horiz=(r.getWidth()>r.getHeight());
			int knobCount=this.getChart().getSeriesCount();
			// The position among the series, counted from 1. If indexOf returns -1, this gives 0.
			int knobIndex=1+getChart().getSeriesList().indexOf(this);
			isFirst=true;
			for (int t=0; t<knobCount; t++)
				if (!(getChart().getSeries(t) instanceof KnobGauge))
				{
					isFirst=false;
					break;
				}

			if (isFirst)
			{
				// Each knob gets an equal slice along the longer side. For example, a chart rect
				// 600 wide and 200 high with three knobs gives aWidth 200. Knob index 1 spans
				// right-200 to right, and index 2 spans right-400 to right-200, so later knobs
				// move left. When the rect is vertical, they stack upward from the bottom.
				int aWidth=(int)(r.getWidth()/knobCount);
				int aHeight=(int)(r.getHeight()/knobCount);

				int x1,y1,x2,y2;
				if (horiz)
				{
					x1=r.getRight()-aWidth*knobIndex;
					y1=r.getY();
					x2=x1+aWidth;
					y2=(int)(y1+r.getHeight());
				}
				else
				{
					x1=r.getX();
					y2=r.getBottom()-aHeight*((knobIndex)-1);
					y1=y2-aHeight;
					x2=(int)(x1+r.getWidth());
				}

				chartBounds=BoundsRect.fromCorners(x1,y1,x2,y2);
			}
		}

		calcCenter();

		super.calcGaugeBounds();
	}

	@Override
	public String getDescription()
	{
		return Strings.getString("GalleryKnobGauge");
	}

	@Override
	protected void drawAxis(AbstractCanvas3D canvas)
	{
		// When hidden is true, the base class draws the whole axis. Otherwise nothing is drawn
		// unless the axis exists and is visible.
		if (this.isHidden())
			super.drawAxis(canvas);
		else
			if (this.getAxis()!=null)
				if (this.getAxis().getVisible())
				{
					canvas.drawCircle(circleRect,rotation-90.0f,getCircleFormat());

					// An increment of zero falls back to 10 value units per major tick.
					double inc=getAxis().getIncrement();
					if (inc==0)
						inc=10;

					// draw the title
					if (getAxis().getTitle().getVisible())
						if (!this.isEmpty(getAxis().getTitle().getText()))
						{
							canvas.setFont(getAxis().getTitle().getFont());
							float textWidth=canvas.textWidth(getAxis().getTitle().getText());
							float textHeight=canvas.getRotation();

							// The title ends left of the center point by 0.4 of the circle's
							// horizontal radius. For example, a width of 200 and a text width of
							// 40 give cx 60, so the text spans center-60 to center-20.
							int cx=MathUtils.round(textWidth/2.0+(circleRect.getWidth()/2.0)/2.5);
							int cy=MathUtils.round(textHeight/2.0);
							canvas.textOut(centerPoint.x-cx,centerPoint.y-cy,getAxis().getTitle().getText());
						}

					// draw the major ticks and the labels (if enabled)
					if (getAxis().getTicks().getVisible() || getAxis().getLabels().getVisible())
					{
						// The axis tick settings are copied from the tick shape, so both share its
						// color and pen.
						getAxis().getTicks().setColor(getTickShape().getColor());
						getAxis().getTicks().assign(getTickShape().getPen());

						canvas.setFont(getAxis().getLabels().getFont());
						canvas.setPen(this.getTickShape().getPen());

						// The outer tick radii are the circle radii plus the tick length. p3 lies
						// on the circle itself, so each tick spans that gap.
						double xR=circleRect.getWidth()/2.0+getAxis().getTicks().getLength();
						double yR=circleRect.getHeight()/2.0+getAxis().getTicks().getLength();

						int handSize=canvas.getRotation();

						if (valueRange!=0)
							if (inc!=0)
							{
								// i walks value offsets from the minimum in steps of inc. Each
								// offset maps to rotation-90 plus totalAngle*i/valueRange degrees.
								// For example, rotation 0, total angle 270, range 100 and inc 10
								// give ticks at -90, -63, -36 and so on up to 180. The do-while
								// always draws the first tick. The end value is included while
								// angleRange is at most 360, and a total angle over 360 stops just
								// below valueRange.
								double i=0;
								do
								{
									double r=rotation-90.0f+(getTotalAngle()*i/valueRange);

									Point p2=this.calcPoint(Math.PI/180*r,centerPoint,xR,yR);
									Point p3=this.calcPoint(Math.PI/180*r,centerPoint,circleRect.getWidth()/2.0,circleRect.getHeight()/2.0);
									// The tick shape gets an outer point with neighbours offset by
									// 0.1 of the tick shape width in degrees, and an inner point
									// on the circle with neighbours offset by 0.2.
									this.drawTickShape(canvas,p2,this.calcPoint(Math.PI/180*(r+getTickShape().getWidth()*0.1),centerPoint,xR,yR),this.calcPoint(Math.PI/180*(r-getTickShape().getWidth()*0.1),centerPoint,xR,yR),p3,this.calcPoint(Math.PI/180*(r+getTickShape().getWidth()*0.2),centerPoint,circleRect.getWidth()/2.0,circleRect.getHeight()/2.0),this.calcPoint(Math.PI/180*(r-getTickShape().getWidth()*0.2),centerPoint,circleRect.getWidth()/2.0,circleRect.getHeight()/2.0));

									// draw the value
									if (getAxis().getLabels().getVisible())
									{
										// Labels show the minimum plus the offset through
										// Double.toString, so 10 prints as 10.0.
										String value=Double.toString(getMinimum()+i);
										double textWidth=canvas.textWidth(value);
										Point textPos;
										if (this.getRotateLabels())
										{
											if (this.getLabelsInside())
											{
												textPos=this.calcPoint(Math.PI/180*r-this.calcTextAngle(p3,textWidth)/2,centerPoint,xR-handSize/4-getAxis().getTicks().getLength(),yR-handSize/4-getAxis().getTicks().getLength());
											}
											else
											{
												textPos=this.calcPoint(Math.PI/180*r-this.calcTextAngle(p3,textWidth)/3,centerPoint,circleRect.getWidth()/2.0+handSize+getAxis().getTicks().getLength(),circleRect.getHeight()/2.0+handSize+getAxis().getTicks().getLength());
											}
											// A rotated label is placed inside or outside the
											// ring, with its angle pulled back by calcTextAngle,
											// and turned by 90-r degrees.
											canvas.rotateLabel(textPos.x,textPos.y,value,90-r);
										}
										else
										{
											if (this.getLabelsInside())
											{
												textPos=this.calcPoint(Math.PI/180*r,centerPoint,xR-handSize/2,yR-handSize/2);

												// ff is the distance of r from 90 degrees. The label
												// is raised by ff/180 of handSize, so at r 0 it
												// rises by half of handSize.
												double ff=r-90;
												if (ff<0)
													ff=-1*ff;

												textPos.y-=MathUtils.round(ff*(1.0/180)*handSize);

											}
											else
											{
												textPos=this.calcPoint(Math.PI/180*r,centerPoint,handSize+circleRect.getWidth()/2.0,handSize+circleRect.getHeight()/2.0);
											}

											// r is folded into 0 to 180 (200 becomes 160, -30
											// becomes 30). The label then moves left by r/180 of
											// its width: not at all at 0, and by its full width at
											// 180.
											if (r>180)
												r=180-(r-180);
											if (r<0)
												r=-1*r;

											textPos.x-=MathUtils.round(r*(1.0/180)*textWidth);

											canvas.textOut(textPos.x,textPos.y,value);
										}
									}

									i+=inc;

								}
								while (((i<=valueRange)&&(angleRange<=360)) || ((i<valueRange)&&(getTotalAngle()>360)));
							}

					}

					if (valueRange!=0)
					{
						// draw the minor tick marks (if any)
						if (getAxis().getMinorTicks().getVisible())
						{
							if (getAxis().getMinorTickCount()>0)
							{
								getAxis().getMinorTicks().setColor(getMinorTickShape().getColor());
								getAxis().getMinorTicks().assign(getMinorTickShape().getPen());

								canvas.setPen(getMinorTickShape().getPen());

								// Minor ticks sit outside the circle by getMinorTickDistance, with
								// their outer end a further minor tick length out.
								double xR=circleRect.getWidth()/2.0+getAxis().getMinorTicks().getLength()+getMinorTickDistance();
								double yR=circleRect.getHeight()/2.0+getAxis().getMinorTicks().getLength()+getMinorTickDistance();

								if (inc!=0)
								{
									// Each major step is split into minorTickCount+1 parts, and
									// sub 1 to count places ticks between the majors. Offsets 0
									// through valueRange-inc are processed. With inc 10, count 4
									// and range 100, minor ticks fall at 2, 4, 6, 8 past each
									// major, the last at 98.
									double inc2=inc/(getAxis().getMinorTickCount()+1);

									double i=0;
									do
									{
										for (int sub=1;sub<=getAxis().getMinorTickCount(); sub++)
										{
											double r=Math.PI/180*(rotation-90.0f+(sub*inc2+i)*getTotalAngle()/valueRange);

											Point p2=calcPoint(r,centerPoint,xR,yR);
											Point p3=calcPoint(r,centerPoint,(circleRect.getWidth()/2.0)+getMinorTickDistance(),(circleRect.getHeight()/2.0)+getMinorTickDistance());

											drawTickLine(canvas,p2,p3);
										}

										i+=inc;
									}
									while (i<=valueRange-inc);
								}
							}
						}
					}
				}
	}

	@Override
	protected void drawKnob(AbstractCanvas3D canvas)
	{
		super.drawKnob(canvas);
		if (this.getKnob().getVisible())
		{
			// The scale rectangle is the knob's extent around the center, shrunk by a fifteenth of
			// its width and height. The two scale arcs are drawn and hitBounds is refreshed only
			// while the knob is visible.
			BoundsRect r=BoundsRect.fromCorners(this.getCenterX()-this.getKnob().getHorizSize(),this.getCenterY()-this.getKnob().getVertSize(),this.getCenterX()+this.getKnob().getHorizSize(),this.getCenterY()+this.getKnob().getVertSize());
			r.inflate((int)(-(r.getWidth()/15.0)),(int)(-(r.getHeight()/15.0)));
			this.drawScale(canvas,r,90,180, false);
			this.drawScale(canvas,r,270,360, true);

			this.updateBounds();
		}
	}

	@Override
	protected void drawBands(AbstractCanvas3D canvas)
	{
		// Each visible band is drawn on circleRect between the angles converted from its from and
		// to values.
		if (this.getFirstBand().getVisible())
		{
			this.getFirstBand().draw(canvas,this.valueToAngle(this.getFirstBandFrom()),this.valueToAngle(this.getFirstBandTo()),this.circleRect,false);
		}

		if (this.getSecondBand().getVisible())
		{
			this.getSecondBand().draw(canvas,this.valueToAngle(this.getSecondBandFrom()),this.valueToAngle(this.getSecondBandTo()),this.circleRect,false);
		}
	}

	private void drawScale(AbstractCanvas3D canvas, BoundsRect r, int start, int end, boolean direction)
	{
		// markPoints is shared with the base class and cleared on each call. The inner run is one
		// mark per degree from start to end on r. For 90 to 180 that gives 91 points, followed by
		// 51 outer points from 160 down to 110.
		this.markPoints.clear();
		// The pen visibility is saved so the marks are drawn without an outline and the caller's
		// setting is restored afterward.
		boolean bA=canvas.getPen().getVisible();
		canvas.getPen().setVisible(false);

		BoundsRect tmp=r.copy();

		for(int i=start;i<=end;i++)
			markPoints.add(canvas.createMarkIndex(tmp,(double)i,0));

		double denominator=1.25;

		// The outer run uses a rectangle grown by 1.25 and shifted by 19% (direction true) or 1%
		// of its new size. A width of 100 becomes 125, and a 19% shift moves x by round(23.75),
		// that is 24.
		tmp.width=MathUtils.round(tmp.getWidth()*denominator);
		tmp.height=MathUtils.round(tmp.getHeight()*denominator);

		if (direction)
		{
			tmp.x=MathUtils.round((tmp.x-tmp.getWidth()*0.19));
			tmp.y=MathUtils.round((tmp.y-tmp.getHeight()*0.19));
		}
		else
		{
			tmp.x=MathUtils.round(tmp.x-tmp.getWidth()*0.01);
			tmp.y=MathUtils.round(tmp.y-tmp.getHeight()*0.01);
		}

		for (int i=end-20; i>=start+20; i--)
			this.markPoints.add(canvas.createMarkIndex(tmp,(double)i,0));

		// All collected points go to drawMarks with the gradient frame brush.
		canvas.setBrush(getFrame());
		PointF[] points = new PointF[markPoints.size()];
		markPoints.toArray(points);
		canvas.drawMarks(points);

		canvas.getPen().setVisible(bA);
	}

	@Override
	protected void updateSizes()
	{
		super.updateSizes();

		// The knob is a third of each radius, the center shape a tenth of the horizontal radius,
		// and both bands as thick as the major ticks. For example, a radius of 150 gives a knob
		// size of 50 and a center size of 15.
		this.getKnob().setHorizSize(super.getXRadius()/3);
		this.getKnob().setVertSize(super.getYRadius()/3);

		this.getCenterShape().setHorizSize(super.getXRadius()/10);

		this.getFirstBand().setSize(this.getAxis().getTicks().getLength());
		this.getSecondBand().setSize(this.getAxis().getTicks().getLength());
	}

	private void updateBounds()
	{
		// hitBounds is built from the top-left corner at the center minus the knob sizes, spanning
		// twice each knob size.
		this.hitBounds=new BoundsRect(this.getCenter().x-getKnob().getHorizSize(),this.getCenter().y-getKnob().getVertSize(),this.getKnob().getHorizSize()*2,getKnob().getVertSize()*2);
	}

	///////////////////////PROPERTIES////////////////////////
	/**
	 * When true, the axis is drawn by the base class.
	 */
	public boolean isHidden()
	{
		return hidden;
	}

	/**
	 * The center point of the gauge.
	 */
	public Point getCenter()
	{
		return new Point(getCenterX(),getCenterY());
	}


	/**
	 * Brush used to fill the scale marks around the knob.
	 */
	public FillStyle getFrame()
	{
		// Built on first use with a visible radial gradient that runs from the knob color through
		// a fixed light middle color back to the knob color.
		if (frame==null)
		{
			frame=new FillStyle(this.getChart());
			GradientInfo gr=frame.getGradient();
			gr.setUseMiddle(true);
			gr.setStartColor(this.getKnob().getColor());
			gr.setMiddleColor(Color2.fromArgb(255,253,245,230));
			gr.setEndColor(this.getKnob().getColor());
			gr.setDirection(GradientDirection.RADIAL);
			gr.setVisible(true);
		}
		return frame;
	}


	/**
	 * Null and zero-length strings count as empty, and whitespace counts as text.
	 */
	public boolean isEmpty(String value)
	{
		if (value==null)
			return true;
		else
			return value.length()==0;
	}

}
