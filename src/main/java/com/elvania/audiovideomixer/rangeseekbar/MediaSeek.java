/*
 * Plain holder pairing a URL string with two left/right pairs of doubles, one for seek thumb
 * positions and one for a second pair of values. Each field is public and also has a matching
 * getter and setter.
 */
package com.elvania.audiovideomixer.rangeseekbar;

public class MediaSeek
{

    public String url = null;
    public double seekleftThumb = 0;
    public double seekrightThumb = 0;
    public double myleftVal = 0;
    public double myrightVal = 0;

    /**
     * Arguments map in order to url, left and right thumb, then the second left and right values.
     */
    public MediaSeek( String urlx, double chLV, double chRV, double mLV, double mRV )
    {
        url = urlx;
        seekleftThumb = chLV;
        seekrightThumb = chRV;
        myleftVal = mLV;
        myrightVal = mRV;
    }

    public double seekgetLv()
    {
        return seekleftThumb;
    }
    public void seeksetLv( double val )
    {
        seekleftThumb = val;
    }
    public double seekgetRv()
    {
        return seekrightThumb;
    }
    public void seeksetRv( double val )
    {
        seekrightThumb = val;
    }
    public double getLv()
    {
        return myleftVal;
    }
    public void setLv( double val )
    {
        myleftVal = val;
    }
    public double getRv()
    {
        return myrightVal;
    }
    public void setRv( double val )
    {
        myrightVal = val;
    }

}
