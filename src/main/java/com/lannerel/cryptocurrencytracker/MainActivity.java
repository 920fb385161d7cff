/*
 * Fetches a JSON list of coin quotes with Volley and shows each coin as a tappable row in a table,
 * along with a banner ad and a short loading dialog. onCreate sets up the views, builds the
 * request, creates the queue and sends the request. The response listener parses the "final_data"
 * array on the main thread and appends one row per coin to the scrollable table. Tapping a row
 * reads the symbol from the row's second child and opens Chart with it. onDestroy stops the queue
 * that onCreate created.
 */
package com.lannerel.cryptocurrencytracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private ProgressDialog pDialog;

    // URL to get the crypto JSON
    private static String url = System.getProperty("crypto.url", "http://203.0.113.10/GetCrypto");

    private static Context context;
    /**
     * Holds the last parsed "final_data" array; it stays null until a response has been parsed.
     */
    JSONArray coins = null;
    Resources resources;

    String jsonStr;
    private AdView mAdView;



    /**
     * Scratch fields that the parse loop overwrites for each coin; after the loop they hold the
     * last coin's values.
     */
    String Name;
    String currency;
    String Symbol;
    String ltp;
    String chg;
    String chgPer;
    String Open;
    String high;
    String low;
    String marketCap;
    String Volume;
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Scrollable table that receives one row per coin.
     */
    TableLayout t1;
    TableLayout t2;
    /**
     * The placeholder row is never added to a table; the parse loop replaces it with a new row for
     * each coin, so each click listener belongs to its own row.
     */
    TableRow tr;
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private RequestQueue rq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        t1 = findViewById(R.id.scrollable_part);
        t2 = findViewById(R.id.tb1);
        tr = new TableRow(this);
        resources=getResources();

        mAdView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // This non-cancelable dialog stays up for a fixed 2000 ms, whether or not the request has
        // finished.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setTitle("Loading...");
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {


                dialog.dismiss();
                // Cancelling the timer after its single task ends the timer's background thread.
                timer.cancel();
            }
        },2000);

                // Columns 1 to 8 share the spare width; column 0 holds the coin icon and keeps its
                // natural size.
                t1.setColumnStretchable(1,true);
                t1.setColumnStretchable(2,true);
                t1.setColumnStretchable(3,true);
                t1.setColumnStretchable(4,true);
                t1.setColumnStretchable(5,true);
                t1.setColumnStretchable(6,true);
                t1.setColumnStretchable(7,true);
                t1.setColumnStretchable(8,true);



                // The second table's columns are also made stretchable, so their widths follow the
                // available space.
                t2.setColumnStretchable(0,true);
                t2.setColumnStretchable(1,true);
                t2.setColumnStretchable(3,true);
                t2.setColumnStretchable(4,true);
                t2.setColumnStretchable(5,true);
                t2.setColumnStretchable(6,true);
                t2.setColumnStretchable(7,true);
                t2.setColumnStretchable(8,true);


                    // The single-URL StringRequest constructor issues a GET; the listener runs
                    // once for a successful response.
                    StringRequest sr = new StringRequest(url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            jsonStr = response;
                            // A null body skips parsing and shows no message.
                            if (jsonStr != null) {
                                try {
                                    // If the body does not parse or lacks the "final_data" key,
                                    // control jumps to the outer catch, which shows a toast and
                                    // adds no rows.
                                    JSONObject jsonObj = new JSONObject(jsonStr);
                                    // Getting JSON Array node
                                    coins = jsonObj.getJSONArray("final_data");

                                    // looping through all coins
                                    for (int i = 0; i < coins.length(); i++) {
                                        // Each coin has its own try. If an element is not an
                                        // object or lacks any of the eleven keys, getString or
                                        // getJSONObject throws before the row is built, and the
                                        // loop moves on to the next coin.
                                        try {
                                            JSONObject c = coins.getJSONObject(i);
                                            Symbol = c.getString("symbol");
                                            marketCap= c.getString("marketCap");
                                            Open= c.getString("Open");
                                            Volume = c.getString("Volume");
                                            low= c.getString("low");
                                            high= c.getString("high");
                                            ltp= c.getString("ltp");
                                            chg= c.getString("chg");
                                            chgPer= c.getString("chgPer");
                                            Name= c.getString("Name");
                                            currency= c.getString("currency");



                                            tr = new TableRow(MainActivity.this);

                                            ImageView Cimage = new ImageView(MainActivity.this);
                                            // The icon is looked up as a drawable named after the
                                            // lowercased currency; for example, "BTC" looks for a
                                            // drawable named btc. getIdentifier returns 0 when no
                                            // such drawable exists.
                                            Cimage.setImageResource(getResources().getIdentifier(currency.toLowerCase(),"drawable", getPackageName()));
                                            TextView title = new TextView(MainActivity.this);
                                            title.setTextColor(Color.BLACK);


                                            // The symbol is the row's child at index 1, which is
                                            // where the click listener reads it back.
                                            title.setText(Symbol);

                                            // Children are added in this order: icon 0, symbol 1,
                                            // ltp 2, chg 3, chgPer 4, Open 5, high 6, low 7,
                                            // Volume 8. This order gives the nine columns
                                            // configured above.
                                            tr.addView(Cimage);
                                            tr.addView(title);



                                            TextView ltpTextView = new TextView(MainActivity.this);
                                            ltpTextView.setTextColor(Color.BLACK);
                                            ltpTextView.setText(ltp);
                                            tr.addView(ltpTextView);


                                            TextView chgTextView = new TextView(MainActivity.this);
                                            chgTextView.setTextColor(Color.BLACK);
                                            chgTextView.setText(chg);
                                            tr.addView(chgTextView);

                                            TextView chgPerTextView = new TextView(MainActivity.this);

                                            chgPerTextView.setTextColor(Color.BLACK);
                                            chgPerTextView.setText(chgPer);
                                            tr.addView(chgPerTextView);

                                            TextView openTextView = new TextView(MainActivity.this);

                                            openTextView.setTextColor(Color.BLACK);
                                            openTextView.setText(Open);
                                            tr.addView(openTextView);

                                            TextView highTextView = new TextView(MainActivity.this);
                                            highTextView.setTextColor(Color.BLACK);
                                            highTextView.setText(high);
                                            tr.addView(highTextView);

                                            TextView lowTextView = new TextView(MainActivity.this);
                                            lowTextView.setTextColor(Color.BLACK);
                                            lowTextView.setText(low);
                                            tr.addView(lowTextView);

                                            TextView volTextView = new TextView(MainActivity.this);
                                            volTextView.setTextColor(Color.BLACK);
                                            volTextView.setText(Volume);
                                            tr.addView(volTextView);

                                            TextView marketTextView = new TextView(MainActivity.this);
                                            marketTextView.setTextColor(Color.BLACK);
                                            marketTextView.setText(marketCap);
                                            tr.addView(marketTextView);



                                            // Every row gets the same border background, a minimum
                                            // height of 100 and centered text.
                                            tr.setBackgroundResource(R.drawable.border);
                                            tr.setMinimumHeight(100);
                                            tr.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                            tr.setPadding(10,1,1,1);
                                            // Rows are appended in array order, and nothing clears
                                            // the table first.
                                            t1.addView(tr);
                                            // Tapping a row opens the chart for the symbol in its second column
                                            tr.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The listener is set on the row itself, so the
                                                    // clicked view is the TableRow.
                                                    TableRow tableRow = (TableRow)v;
                                                   // Hyphens are removed from the displayed symbol
                                                   // before it becomes the "Symbol" extra that Chart
                                                   // reads; for example, "BTC-USD" becomes "BTCUSD".
                                                   String Coin = ((TextView)tableRow.getChildAt(1)).getText().toString().replace("-","");
                                                    Intent intent = new Intent(MainActivity.this,Chart.class);
                                                    intent.putExtra("Symbol",Coin);
                                                    startActivity(intent);
                                                }
                                            });



                                        } catch (final JSONException e) {
                                            // Only this coin's row is lost; the stack trace is
                                            // printed and the user sees no message.
                                            e.printStackTrace();

                                            }
                                        }
                                } catch (JSONException e)

                                {
                                    e.printStackTrace();
                                    // The same generic toast is used for parse failures and
                                    // network failures.
                                    Toast.makeText(getApplicationContext(), "Some error occurred!!", Toast.LENGTH_SHORT).show();

                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                          // Network and HTTP failures end with this toast. No retry is made, and
                          // the table stays empty.
                          Toast.makeText(getApplicationContext(), "Some error occurred!!", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // newRequestQueue returns a queue that is already started, so adding the
                    // request sends it right away.
                    rq = Volley.newRequestQueue(this);
                    rq.add(sr);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads, so no further queued requests are
        // processed after the activity is destroyed.
        rq.stop();
    }

}
