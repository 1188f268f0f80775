/*
 * Builds one workout screen that lists fifteen fixed exercises. Each row shows a name, an animated
 * image loaded with Glide and a repetition count picked from the saved level. onCreate fills
 * shared static fields from resources and from the Gifs and Videos holders, then wires the rows,
 * the header buttons and one check box per exercise. Tapping a row sends that exercise's fields to
 * DetailActCls, and changing any box runs validar, which shows the completion dialog only when all
 * fifteen are checked. That dialog starts confetti through rain and can clear the boxes through
 * doItAgain, while the info dialog reads the same static title, description and time values.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Keeps the per-screen data in static fields so the nested dialog classes and the click listeners
 * read the values onCreate assigned; each onCreate of this class overwrites them.
 */
public class M2_5ActivityReps extends AppCompatActivity {

    /**
     * These three hold resource ids, not text. They go to setImageResource and setText(int) here
     * and in both dialogs.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * timeSerie and timePause are strings chosen from the level flags; timeSerie fills every reps
     * label and both feed the info dialog. They are written only when one level flag is true, so
     * otherwise they keep the value from an earlier onCreate, or null if none has assigned them
     * yet.
     */
    public static String ejercicio01, desc01, gif01, video01, timeSerie, timePause;
    /**
     * Each numbered group of name, description, image path and video describes one row; index n
     * pairs with textN, gifN, layoutEjerN and checkBoxN in the layout.
     */
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;
    /**
     * The boxes are instance fields because validar and doItAgain run after onCreate returns and
     * read or reset all of them; both assume onCreate has already looked them up.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07,
            checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    SharedPreferences sp;

    /**
     * Both start null and are set by DialogFinal before it calls rain, which uses both; calling
     * rain before any DialogFinal has been built would dereference a null view.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated, so the screen is built only for
        // that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These ids must be set before the header views below read them, and before either dialog
        // is opened, since both dialogs read the same fields.
        imagenFondo = R.drawable.hiit_04;
        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_PorMusculo_40;

        ImageView imageIncluded = (ImageView) findViewById(R.id.image);
        imageIncluded.setImageResource(imagenFondo);

        TextView tittleIncluded = (TextView) findViewById(R.id.titulo);
        tittleIncluded.setText(textTitulo);

        TextView descIncluded = (TextView) findViewById(R.id.desc);
        descIncluded.setText(textDesc);


        //Cargar shared
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Preferences file "Workout" is read once here. Each flag is wrapped in a one-element
        // array but only element 0 is read. The checks run in the order level1, level2, level3, so
        // the first true flag wins: with level2 and level3 both saved as true, the result is "35"
        // and "90".
        boolean badgeL1[] = {sp.getBoolean("level1", false)};
        boolean badgeL2[] = {sp.getBoolean("level2", false)};
        boolean badgeL3[] = {sp.getBoolean("level3", false)};
        if (badgeL1[0]) {
            timeSerie = "25";
            timePause = "100";
        } else if (badgeL2[0]) {
            timeSerie = "35";
            timePause = "90";
        } else if (badgeL3[0]) {
            timeSerie = "40";
            timePause = "80";
        }

        // Names and descriptions are resolved from resources on every onCreate, so they follow the
        // current locale; the Gifs and Videos values are used as they stand.
        ejercicio01 = getResources().getString(R.string.z18); // titulo del ejercicio
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18;
        video01 = Videos.z18;
        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;
        ejercicio03 = getResources().getString(R.string.z56);
        desc03 = getResources().getString(R.string.Desc_z56);
        gif03 = Gifs.z56;
        video03 = Videos.z56;
        ejercicio04 = getResources().getString(R.string.z59);
        desc04 = getResources().getString(R.string.Desc_z59);
        gif04 = Gifs.z59;
        video04 = Videos.z59;
        ejercicio05 = getResources().getString(R.string.z86);
        desc05 = getResources().getString(R.string.Desc_z86);
        gif05 = Gifs.z86;
        video05 = Videos.z86;
        ejercicio06 = getResources().getString(R.string.z100);
        desc06 = getResources().getString(R.string.Desc_z100);
        gif06 = Gifs.z100;
        video06 = Videos.z100;
        ejercicio07 = getResources().getString(R.string.z101);
        desc07 = getResources().getString(R.string.Desc_z101);
        gif07 = Gifs.z101;
        video07 = Videos.z101;
        ejercicio08 = getResources().getString(R.string.z08);
        desc08 = getResources().getString(R.string.Desc_z08);
        gif08 = Gifs.z08;
        video08 = Videos.z08;
        // Row 9 repeats row 3's exercise (z56), and rows 14 and 15 repeat rows 1 and 2 (z18 and
        // z34), so fifteen rows show twelve distinct exercises.
        ejercicio09 = getResources().getString(R.string.z56);
        desc09 = getResources().getString(R.string.Desc_z56);
        gif09 = Gifs.z56;
        video09 = Videos.z56;
        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;
        ejercicio11 = getResources().getString(R.string.z93);
        desc11 = getResources().getString(R.string.Desc_z93);
        gif11 = Gifs.z93;
        video11 = Videos.z93;
        ejercicio12 = getResources().getString(R.string.z44);
        desc12 = getResources().getString(R.string.Desc_z44);
        gif12 = Gifs.z44;
        video12 = Videos.z44;
        ejercicio13 = getResources().getString(R.string.z48);
        desc13 = getResources().getString(R.string.Desc_z48);
        gif13 = Gifs.z48;
        video13 = Videos.z48;
        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;
        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;


        // Each textN view shows ejercicioN, so row order on screen follows the numbering of the
        // fields above.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each gif path into its view asynchronously and ties the request to this
        // activity's lifecycle through Glide.with(this); a view stays blank until its load
        // completes.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every reps label gets the same timeSerie string, so all fifteen rows share one count; if
        // no level flag was ever true, setText receives null here.
        TextView reps01 = (TextView) findViewById(R.id.reps01);
        reps01.setText(timeSerie);
        TextView reps02 = (TextView) findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = (TextView) findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = (TextView) findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = (TextView) findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = (TextView) findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = (TextView) findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = (TextView) findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = (TextView) findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = (TextView) findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = (TextView) findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = (TextView) findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = (TextView) findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = (TextView) findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = (TextView) findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // Each LinearLayout is the tappable area of one row; its listener below opens that row's
        // detail screen.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // The listener reads the static fields when tapped, not when attached, so it sends
        // whatever they hold at click time. The extras use the keys "titulo", "desc", "gif" and
        // "video", which the receiving screen must read with the same strings. Rows 2 to 15 below
        // repeat this pattern with their own index.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer01 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer01.putExtra("titulo", ejercicio01);
                mostrarEjer01.putExtra("desc", desc01);
                mostrarEjer01.putExtra("gif", gif01);
                mostrarEjer01.putExtra("video", video01);
                // DetailActCls is started on top of this screen without finishing it, so the check
                // boxes keep their state when the user comes back.
                startActivity(mostrarEjer01);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer02 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer02.putExtra("titulo", ejercicio02);
                mostrarEjer02.putExtra("desc", desc02);
                mostrarEjer02.putExtra("gif", gif02);
                mostrarEjer02.putExtra("video", video02);
                startActivity(mostrarEjer02);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer03 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer03.putExtra("titulo", ejercicio03);
                mostrarEjer03.putExtra("desc", desc03);
                mostrarEjer03.putExtra("gif", gif03);
                mostrarEjer03.putExtra("video", video03);
                startActivity(mostrarEjer03);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer04 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer04.putExtra("titulo", ejercicio04);
                mostrarEjer04.putExtra("desc", desc04);
                mostrarEjer04.putExtra("gif", gif04);
                mostrarEjer04.putExtra("video", video04);
                startActivity(mostrarEjer04);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer05 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer05.putExtra("titulo", ejercicio05);
                mostrarEjer05.putExtra("desc", desc05);
                mostrarEjer05.putExtra("gif", gif05);
                mostrarEjer05.putExtra("video", video05);
                startActivity(mostrarEjer05);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer06 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer06.putExtra("titulo", ejercicio06);
                mostrarEjer06.putExtra("desc", desc06);
                mostrarEjer06.putExtra("gif", gif06);
                mostrarEjer06.putExtra("video", video06);
                startActivity(mostrarEjer06);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer07 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer07.putExtra("titulo", ejercicio07);
                mostrarEjer07.putExtra("desc", desc07);
                mostrarEjer07.putExtra("gif", gif07);
                mostrarEjer07.putExtra("video", video07);
                startActivity(mostrarEjer07);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer08 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer08.putExtra("titulo", ejercicio08);
                mostrarEjer08.putExtra("desc", desc08);
                mostrarEjer08.putExtra("gif", gif08);
                mostrarEjer08.putExtra("video", video08);
                startActivity(mostrarEjer08);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer09 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer09.putExtra("titulo", ejercicio09);
                mostrarEjer09.putExtra("desc", desc09);
                mostrarEjer09.putExtra("gif", gif09);
                mostrarEjer09.putExtra("video", video09);
                startActivity(mostrarEjer09);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer10 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer10.putExtra("titulo", ejercicio10);
                mostrarEjer10.putExtra("desc", desc10);
                mostrarEjer10.putExtra("gif", gif10);
                mostrarEjer10.putExtra("video", video10);
                startActivity(mostrarEjer10);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer11 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer11.putExtra("titulo", ejercicio11);
                mostrarEjer11.putExtra("desc", desc11);
                mostrarEjer11.putExtra("gif", gif11);
                mostrarEjer11.putExtra("video", video11);
                startActivity(mostrarEjer11);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer12 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer12.putExtra("titulo", ejercicio12);
                mostrarEjer12.putExtra("desc", desc12);
                mostrarEjer12.putExtra("gif", gif12);
                mostrarEjer12.putExtra("video", video12);
                startActivity(mostrarEjer12);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer13 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer13.putExtra("titulo", ejercicio13);
                mostrarEjer13.putExtra("desc", desc13);
                mostrarEjer13.putExtra("gif", gif13);
                mostrarEjer13.putExtra("video", video13);
                startActivity(mostrarEjer13);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer14 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer14.putExtra("titulo", ejercicio14);
                mostrarEjer14.putExtra("desc", desc14);
                mostrarEjer14.putExtra("gif", gif14);
                mostrarEjer14.putExtra("video", video14);
                startActivity(mostrarEjer14);
            }
        });
        // Row 15 sends the z34 values, the same exercise as row 2.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mostrarEjer15 = new Intent(M2_5ActivityReps.this, DetailActCls.class);
                mostrarEjer15.putExtra("titulo", ejercicio15);
                mostrarEjer15.putExtra("desc", desc15);
                mostrarEjer15.putExtra("gif", gif15);
                mostrarEjer15.putExtra("video", video15);
                startActivity(mostrarEjer15);
            }
        });

        // The close button goes through onBackPressed so it leaves the same way as the system back
        // key, ending on M2HomeActivity.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is only constructed and the reference dropped, so anything it shows
                // must come from its constructor, which receives this activity as context.
                DialogMenu openmenu = new DialogMenu(M2_5ActivityReps.this);
            }
        });

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside the constructor, so creating it is
                // enough; the variable is never read.
                DialogInfo openinfo = new DialogInfo(M2_5ActivityReps.this);
            }
        });

        onNewIntent(getIntent());

        // All fifteen fields are assigned before any listener is attached, because every listener
        // calls validar, which reads each box and would throw on a field still null.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);
        // Each listener ignores isChecked and calls validar, so checking or unchecking any box
        // re-tests all fifteen.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * The && chain stops at the first unchecked box, so the dialog appears only when all fifteen
     * are checked. Every change that leaves them all checked builds a new DialogFinal; for
     * example, unchecking and rechecking box 7 after finishing shows the dialog again.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            DialogFinal openFinal = new DialogFinal(this);
        }
    }

    /**
     * Called from the completion dialog's DoItAgain button to start the routine over. Once box 1
     * is unchecked, validar's condition is false until every box is checked again, so the reset
     * itself cannot reopen the completion dialog.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }

    /**
     * finish runs before the new start, so this screen leaves the back stack and M2HomeActivity is
     * opened as a new activity instead of returning to whatever screen lay below.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, M2HomeActivity.class));
    }

    /**
     * An inner, non-static class so its handlers can call the enclosing activity's doItAgain and
     * rain and write its confetti fields. All work happens in the constructor, which ends by
     * showing the dialog.
     */
    public class DialogFinal { //inicia DialogFinal

        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be removed before setContentView, as the platform requires.
            // The transparent window background lets the layout's own shape show at the edges.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Full width, content height and bottom gravity make the dialog a panel along the
            // bottom edge; these window settings are applied after the content view is set.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //////Aquí empiezan los IDs/////////

            TextView tTittle = (TextView) dialog.findViewById(R.id.tTittle);
            // Title and description come from the same static ids as the screen header.
            tTittle.setText(textTitulo);
            TextView tDesc = (TextView) dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);
            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded with the dialog's context and started on the trophy
            // as soon as the dialog is built.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(anim);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing leaves every box checked, so the next change to any box runs
                    // validar again.
                    dialog.dismiss();
                }
            });
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the dialog's context without dismissing the dialog
                    // or finishing this activity.
                    Intent StretchingAct = new Intent(context, CoolDownAct.class);
                    context.startActivity(StretchingAct);
                }
            });
            Button DoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared before the dialog closes, so the list is back to
                    // unchecked when it is visible again.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the url_App string as plain text through the system chooser titled
                    // "Share with".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                    context.startActivity(shareIntent);

                }
            });


            // The logo drawable is wrapped as a confetti shape and kept in the field so rain,
            // called below, can use it too.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // The view comes from the dialog's layout, so confetti is drawn inside the dialog; it
            // must be assigned before rain runs.
            konfettiView = dialog.findViewById(R.id.konfettiView);


            //---Para una explosion
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // This burst does not start on its own; only a tap on the confetti view starts it, and
            // each tap starts another run of the same Party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // rain runs once as the dialog opens, and it has to follow the konfettiView and
            // drawableShape assignments above.
            rain();

            // show comes last, after every view and listener is set up.
            dialog.show();
        }

    } // termina DialogFinal

    /**
     * Summarises the routine from the same static title, description and time values as the
     * screen; like DialogFinal, it does all its work in the constructor.
     */
    public class DialogInfo { //inicia DialogInfo

        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //////Aquí empiezan los IDs/////////

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            // The local textDesc declared on the line above shadows the static field, so the field
            // is reached through the class name; an unqualified textDesc here would mean the
            // TextView.
            textDesc.setText(M2_5ActivityReps.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Both values are strings from onCreate; they are null if no level flag has been true
            // in any onCreate so far.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            // The coach text, the time title and the coach image are switched to their reps
            // variants, adapting the shared dialog_info layout to a repetition routine.
            textCoach.setText(R.string.espacio);
            TextView tittle_time_reps = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            tittle_time_reps.setText(R.string.hint_reps);
            ImageView btn_timer = (ImageView) dialog.findViewById(R.id.ImgCoach);
            btn_timer.setImageResource(R.drawable.ic_coach_reps);


            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    } // termina DialogInfo


    /**
     * Emits for 5 seconds at 100 per second, about 500 pieces, from points spread across the top
     * edge. 270 - 180 evaluates to 90, downward in Konfetti's convention, but spread 360 lets
     * pieces leave in any direction at speeds 0 to 15. Shapes are squares, circles and the logo,
     * and the colours are four packed RGB ints. konfettiView and drawableShape must already be
     * non-null, which DialogFinal ensures before calling it.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(270 - 180)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

}
