/*
 * Edits a single text and lets the user pick its font, style and color from panels that slide up
 * from the bottom. Each choice is written to static Const fields as soon as it is made (textfont,
 * the bold, italic, underline, shadow and bolditalic flags, and textcolor), so other screens can
 * read them. onCreate resets those fields, then restores Const.textstring only when
 * Const.booleantext is true. Done trims trailing whitespace, rejects text that is blank, sends a
 * "sendfont" broadcast and sets Const.fromtext. onDestroy clears Const.booleantext. The tab clicks
 * in onClick keep exactly one tab selected and at most one panel visible.
 */
package com.example.pc2.mosaiccollage.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.example.pc2.mosaiccollage.R;
import com.example.pc2.mosaiccollage.utils.Const;
import com.example.pc2.mosaiccollage.wheelpicker.WheelPicker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextEditActivityNew extends Activity implements View.OnClickListener {

    EditText editText;
    LinearLayout rootview;
    RelativeLayout relfont, relstyle, relcolor, klayout, mainLay, toollayout, cancle_rel;
    /**
     * Asset paths from R.array.FontFamily. The font wheel position indexes into this array.
     */
    String[] fonts;
    GridLayoutManager gridLayoutManager;
    ImageView keyboardtab, fonttab, colortab, styletab;
    WheelPicker wheelPicker, stylewheelview;
    /**
     * The typeface most recently created from the font wheel.
     */
    Typeface typeface;

    /**
     * The order must match cases 0 to 5 in the style wheel listener, since the selected position
     * picks the case.
     */
    String stylearray[] = {"Normal", "Bold", "Italic", "Underline", "Shadow", "Bolditalic"};
    RelativeLayout done;
    SeekBar fontopacityseekbar;
    /**
     * Each entry becomes one grid cell and is parsed with Color.parseColor at bind time and again
     * on click.
     */
    String[] gridColor = {"#008B8B", "#00FF00", "#48D1CC", "#556B2F", "#696969", "#6B8E23", "#8FBC8F", "#AFEEEE", "#B8860B",
            "#BDB76B", "#D8BFD8", "#DEB887", "#FFF0F5", "#EE82EE", "#DC143C", "#C0C0C0", "#9ACD32", "#FFFF00",
            "#F5F5F5", "#F5DEB3", "#EE82EE", "#40E0D0", "#008080", "#D2B48C", "#4682B4", "#6A5ACD", "#708090",
            "#A0522D", "#FFF5EE", "#2E8B57", "#F4A460", "#FA8072", "#663399", "#800080", "#DDA0DD", "#FFC0CB",
            "#CD853F", "#DB7093", "#AFEEEE", "#98FB98", "#DA70D6", "#FFA500", "#6B8E23", "#808000", "#000080",
            "#FFDEAD", "#800000", "#DAA520", "#FFD700", "#228B22", "#DCDCDC", "#1E90FF", "#696969", "#00BFFF",
            "#FF1493", "#9400D3", "#00CED1", "#483D8B", "#8FBC8F", "#E9967A", "#8B008B", "#BDB76B", "#B8860B",
            "#008B8B", "#FAEBD7", "#7FFFD4", "#000000"
    };
    RecyclerView gridview;
    AdView adView;

    Animation slide_up, slide_down;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Const.booleantext = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_text_edit_new);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // The banner is shown once an ad loads and removed from layout when loading fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });

        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);

        editText = findViewById(R.id.edittext);
        mainLay = findViewById(R.id.mainLay);
        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // relcolor, relstyle and relfont are assigned further down in onCreate. This
                // listener only runs on a tap after onCreate has returned, so they are set by
                // then.
                if (relcolor.getVisibility() == View.VISIBLE) {
                    relcolor.setVisibility(View.INVISIBLE);
                    relcolor.startAnimation(slide_down);
                }
                if (relstyle.getVisibility() == View.VISIBLE) {
                    relstyle.setVisibility(View.INVISIBLE);
                    relstyle.startAnimation(slide_down);
                }
                if (relfont.getVisibility() == View.VISIBLE) {
                    relfont.setVisibility(View.INVISIBLE);
                    relfont.startAnimation(slide_down);
                }
            }
        });

        editText.setTextSize(36.5f);


        if (Const.booleantext) {
            editText.setText(Const.textstring);
        } else {
            // Done strips trailing whitespace, so if this single space is left untouched it
            // becomes an empty string and Done is rejected.
            editText.setText(" ");
        }

        done = findViewById(R.id.btn_done);
        cancle_rel = findViewById(R.id.cancle_rel);
        done.setOnClickListener(this);
        cancle_rel.setOnClickListener(this);
        // The style state is reset each time the editor opens, even when the old text is restored,
        // so the Const values match the plain, black, default-font field.
        Const.fontopacity = 1;
        Const.shadow = false;
        Const.bold = false;
        Const.italic = false;
        Const.underline = false;
        Const.bolditalic = false;
        Const.textfont = null;
        Const.textcolor = Color.BLACK;

        relfont = findViewById(R.id.relfont);
        relstyle = findViewById(R.id.relstyle);
        relcolor = findViewById(R.id.relcolor);

        keyboardtab = findViewById(R.id.keyboardtab);
        fonttab = findViewById(R.id.fonttab);
        styletab = findViewById(R.id.styletab);
        colortab = findViewById(R.id.colortab);

        keyboardtab.setOnClickListener(this);
        fonttab.setOnClickListener(this);
        styletab.setOnClickListener(this);
        colortab.setOnClickListener(this);

        stylewheelview = findViewById(R.id.styleview);
        final List<String> stringList = new ArrayList<String>(Arrays.asList(stylearray));
        stylewheelview.setData(stringList);
        stylewheelview.setIndicator(true);
        stylewheelview.setIndicatorColor(ContextCompat.getColor(this, R.color.red));
        stylewheelview.setCyclic(true);
        stylewheelview.setItemTextColor(Color.WHITE);
        stylewheelview.setSelectedItemTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        stylewheelview.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // Cases 0 to 3 first remove the shadow, the typeface and every paint flag, so
                // styles do not stack. Case 4 only adds a shadow and keeps the current typeface
                // and flags. Case 5 changes only the typeface, leaving the shadow and paint flags
                // as they were.
                switch (position) {
                    case 0:
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setTypeface(null);
                        editText.setPaintFlags(0);

                        // With no font chosen, the style is applied to the default family.
                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.NORMAL);
                        } else {
                            editText.setTypeface(null, Typeface.NORMAL);
                        }

                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;
                        break;

                    case 1:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setPaintFlags(0);

                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.BOLD);
                        } else {
                            editText.setTypeface(null, Typeface.BOLD);
                        }
                        Const.bold = true;
                        Const.italic = false;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;
                        break;

                    case 2:

                        editText.setTypeface(null);
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setPaintFlags(0);

                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.ITALIC);
                        } else {
                            editText.setTypeface(null, Typeface.ITALIC);
                        }
                        Const.bold = false;
                        Const.italic = true;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;
                        break;

                    case 3:
                        editText.setPaintFlags(0);
                        editText.setShadowLayer(0, 0, 0, 0);
                        // Const.textfont is passed even when null; TextView accepts null here and
                        // uses the default family.
                        editText.setTypeface(Const.textfont, Typeface.NORMAL);
                        // The flags were just set to 0, so after the OR underline is the only flag
                        // left.
                        editText.setPaintFlags(editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = true;
                        Const.shadow = false;
                        Const.bolditalic = false;
                        break;
                    case 4:
                        Const.shadow = true;
                        // A radius of 0 removes any earlier shadow before a blur radius 5 shadow,
                        // offset 4px right and 4px down, is drawn in blue.
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setShadowLayer(5, 4, 4, Color.BLUE);
                        break;
                    case 5:
                        Const.bolditalic = true;
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = false;
                        editText.setTypeface(null);
                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.BOLD_ITALIC);
                        } else {
                            editText.setTypeface(null, Typeface.BOLD_ITALIC);
                        }
                        break;
                }

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.INVISIBLE);
            }
        });

        gridview = findViewById(R.id.grid);
        gridview.setHasFixedSize(true);
        // Ten spans in vertical orientation means ten color cells per row, with rows growing
        // downward.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 10);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridview.setLayoutManager(gridLayoutManager);


        // One span per column, so the 2px gaps are spread evenly across the 10 columns.
        gridview.addItemDecoration(new GridSpacingItemDecoration(10, 2, true));

        gridview.setAdapter(new RecyclerGridView());

        fonts = getResources().getStringArray(R.array.FontFamily);

        wheelPicker = findViewById(R.id.demo);
        final List<String> stringList2 = new ArrayList<String>(Arrays.asList(fonts));
        wheelPicker.setData(stringList2);
        wheelPicker.setIndicator(true);
        wheelPicker.setFontItems(true);
        wheelPicker.setIndicatorColor(ContextCompat.getColor(this, R.color.red));
        wheelPicker.setCyclic(true);
        wheelPicker.setItemTextColor(Color.WHITE);
        wheelPicker.setSelectedItemTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // A font pick replaces the whole typeface, which drops any bold or italic the view
                // had, while the Const style flags keep their values.
                editText.setTextSize(36.5f);
                // Throws at runtime if the asset at fonts[position] cannot be loaded as a font.
                typeface = Typeface.createFromAsset(getAssets(),
                        fonts[position]);
                editText.setTypeface(null);
                editText.setTypeface(typeface);
                Const.textfont = typeface;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        // Puts the cursor after the last character, so typing continues from the end of the text.
        editText.setSelection(editText.getText().length());

        // The editor opens on the keyboard tab, with every panel hidden.
        keyboardtab.setSelected(true);
        fonttab.setSelected(false);
        styletab.setSelected(false);
        colortab.setSelected(false);
    }

    /**
     * Adapter with one cell per gridColor entry.
     */
    class RecyclerGridView extends RecyclerView.Adapter<RecyclerGridView.ViewHolder> {


        @Override
        public int getItemCount() {
            return gridColor.length;
        }

        @Override
        public RecyclerGridView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_color_layout, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every cell its own view type, so RecyclerView never
            // gives one position's holder to another. Each cell therefore gets its own holder.
            return position;
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgView;
            RelativeLayout relativeLayout;

            ViewHolder(View itemView) {
                super(itemView);
                imgView = itemView.findViewById(R.id.colorimg);
                relativeLayout = itemView.findViewById(R.id.gridrel);

            }
        }

        @Override
        public void onBindViewHolder(final RecyclerGridView.ViewHolder viewHolder, int position) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            // Twenty pixels are taken off the screen width before it is split into 10 square
            // cells. For example, a 1080px screen gives (1080 - 20) / 10 = 106px per side.
            int w = (screenWidth - 20) / 10;

            // The same square w by w params are set on both the cell container and its image.
            RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(w, w);
            viewHolder.relativeLayout.setLayoutParams(laParams);
            viewHolder.imgView.setLayoutParams(laParams);
            viewHolder.imgView.setBackgroundColor(Color.parseColor(gridColor[position]));

            viewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap both stores the color for other screens and tints the edited text at
                    // once.
                    Const.textcolor = Color.parseColor(gridColor[position]);
                    editText.setTextColor(Color.parseColor(gridColor[position]));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: cancel, done and the four tabs.
        switch (v.getId()) {

            case R.id.cancle_rel:
                // Errors while hiding the keyboard are ignored, so closing still goes ahead.
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                finish();
                break;
            case R.id.btn_done:
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

                } catch (Exception e) {
                }
                // The possessive \s++$ removes only trailing whitespace. "Hi  " becomes "Hi", and
                // leading spaces stay.
                Const.textstring = editText.getText().toString().replaceFirst("\\s++$", "");

                // matches("") is true only for an empty string, so text that trims to nothing
                // shows a toast and clears the field instead of finishing.
                if (!Const.textstring.trim().matches("")) {
                    Intent intent = new Intent();
                    // The broadcast carries no extras, so receivers must take the text and style
                    // from Const. sendBroadcast returns before any receiver runs, so
                    // Const.fromtext is already true by the time they do.
                    intent.setAction("sendfont");
                    sendBroadcast(intent);
                    Const.fromtext = true;
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Your Text", Toast.LENGTH_SHORT).show();
                    editText.getText().clear();
                }

                break;

            case R.id.keyboardtab:
                keyboardtab.setSelected(true);
                fonttab.setSelected(false);
                styletab.setSelected(false);
                colortab.setSelected(false);
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } catch (Exception e) {

                }
                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.INVISIBLE);
                break;

            case R.id.fonttab:
                // The font, style and color tabs share one pattern: select only that tab, hide the
                // keyboard, slide its panel up and hide the other two panels.
                keyboardtab.setSelected(false);
                fonttab.setSelected(true);
                styletab.setSelected(false);
                colortab.setSelected(false);
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                relfont.setVisibility(View.VISIBLE);
                relfont.startAnimation(slide_up);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.INVISIBLE);

                break;

            case R.id.styletab:
                keyboardtab.setSelected(false);
                fonttab.setSelected(false);
                styletab.setSelected(true);
                colortab.setSelected(false);
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.VISIBLE);
                relstyle.startAnimation(slide_up);
                relcolor.setVisibility(View.INVISIBLE);
                break;

            case R.id.colortab:
                keyboardtab.setSelected(false);
                fonttab.setSelected(false);
                styletab.setSelected(false);
                colortab.setSelected(true);
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.VISIBLE);
                relcolor.startAnimation(slide_up);
                break;

            default:
                break;
        }
    }

    /**
     * Splits a fixed gap between the columns of a grid using integer math, optionally adding the
     * gap at the outer edges too.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 10 spans and 2px spacing, integer division gives column 0 left 2 and right
                // 0, column 4 left 2 and right 1, and column 9 left 1 and right 2.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap. Every item gets a bottom gap, and that bottom
                // gap separates the rows.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get no gap, and rows after the first take the gap
                // on top instead of at the bottom.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
