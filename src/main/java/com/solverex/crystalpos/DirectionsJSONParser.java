/*
 * Turns a directions response in JSON into lists of points for drawing a path. parse walks the
 * routes, legs and steps arrays and hands each step's encoded polyline string to decodePoly. It
 * turns every decoded LatLng into a map with "lat" and "lng" string values and appends that map to
 * a path list. decodePoly keeps running latitude and longitude totals, because each encoded pair
 * is a difference from the previous point.
 */
package com.solverex.crystalpos;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsJSONParser {

    /**
     * Receives a JSONObject and returns a list of lists containing latitude and longitude
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        // Returned as it stands even after a failure, so a malformed response gives whatever lists
        // were added before the error, possibly none.
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try{

            // A missing "routes" key throws JSONException here, which is printed and leaves the
            // result empty.
            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for(int i=0;i<jRoutes.length();i++)
            {
                jLegs = ( (JSONObject)jRoutes.get(i)).getJSONArray("legs");
                List path = new ArrayList<HashMap<String, String>>();

                /** Traversing all legs */
                for (int j=0;j<jLegs.length();j++)
                {
                    jSteps = ( (JSONObject) jLegs.get(j)).getJSONArray("steps");

                    /** Traversing all steps */
                    for(int k=0;k<jSteps.length();k++)
                    {
                        String polyline = "";
                        // Each step must hold polyline.points as a string; a missing key throws
                        // JSONException, and a non-string value throws ClassCastException.
                        polyline = (String) ((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> listPoly = decodePoly(polyline);

                        /** Traversing all points */
                        for(int l=0;l<listPoly.size();l++)
                        {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat", Double.toString(listPoly.get(l).latitude) );
                            hm.put("lng", Double.toString(listPoly.get(l).longitude) );
                            path.add(hm);
                        }
                    }
                    routes.add(path);
                }
            }

        }catch (JSONException e) {
            // Other exceptions, such as a ClassCastException from the casts above or an index
            // error from a truncated polyline, are dropped silently by the next catch.
            e.printStackTrace();
        }catch (Exception e){
        }


        return routes;
    }

    /**
     * Method to decode polyline points
     */
    private List<LatLng> decodePoly(String encoded) {

        List poly = new ArrayList();
        // An empty string skips the loop and gives an empty list; a string that ends in the middle
        // of a value makes charAt throw.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len)
        {
            int b, shift = 0, result = 0;
            do
            {
                // After subtracting 63, each character carries 5 data bits plus the continuation
                // bit 0x20, lowest chunk first, so shift grows by 5; a character whose value minus
                // 63 is 0x21 adds 1 and continues.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // The low bit marks a negative value: a result of 4 gives +2, and a result of 3 gives
            // ~1 = -2.
            int dlat = ((result & 1)!=0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;

            do
            {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            int dlng = ((result & 1)!=0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Totals are scaled by 100000, so a running total of 3850000 becomes 38.5 degrees.
            LatLng p = new LatLng((((double) lat / 1E5)),(((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }
}
