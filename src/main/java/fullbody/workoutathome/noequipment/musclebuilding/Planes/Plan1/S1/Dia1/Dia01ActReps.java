/*
 * Shows one day's routine of fifteen exercises, lets the user tick each one off, and celebrates
 * once every box is ticked. onCreate fills the static title, description, gif and video fields. It
 * also writes the level-based values read from the "Plan1" preferences into every row, and wires
 * each row so a tap opens a detail screen with that row's four values as extras. Every checkbox
 * change calls validar, which opens DialogFinal only when all fifteen boxes are checked; that
 * dialog can reset the boxes through doItAgain, open the cool-down screen, share a text and start
 * confetti through rain. Both the system back action and the close button finish this screen and
 * open a plan screen chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1;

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
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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
 * Routine data lives in static fields, so the nested dialog classes and the row listeners read
 * whatever onCreate last wrote; any later onCreate of this class overwrites them for every reader.
 */
public class Dia01ActReps extends AppCompatActivity {

    /**
     * Day number as text, set to "1" in onCreate and shown both in the header and in DialogInfo.
     */
    public static String nDia ;
    /**
     * These hold string resource ids, not text; they are passed to setText(int), which looks the
     * text up when it is shown.
     */
    public static int textDia, textRutina, textCoach, textPlanes, textDesc;
    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;

    /**
     * Exercise titles for rows 1 to 15, resolved from string resources in onCreate; the two-digit
     * suffix matches the row's text, gif, reps, layout and checkbox view ids.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,
            ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Descriptions sent as the "desc" extra when the matching row is tapped.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Gif sources from Gifs, loaded by Glide into each row's GifImageView and also forwarded as
     * the "gif" extra.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Video values from Videos, used only as the "video" extra for DetailActCls.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;


    /**
     * Per-exercise value and rest value as text, chosen by level in onCreate; timeSerie fills
     * every reps view and both appear in DialogInfo. Because they are static, if no level flag is
     * true they keep whatever an earlier run stored, or null on first use.
     */
    public static String timeSerie, timePause;

    /**
     * One checkbox per exercise row; validar reads all fifteen and doItAgain clears them, so both
     * depend on onCreate having bound these fields first.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,checkBox09;
    CircleCheckBox checkBox10,checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;


    /**
     * Handle to the "Plan1" preferences, reopened in onBackPressed to choose where back leads.
     */
    SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must hold every id looked up below; findViewById returns null for a missing
        // one, and the cast or call that follows would then throw.
        setContentView(R.layout.activity_clase_planes_reps);




        //Inflando Datos
        nDia = "1";
        // Resource ids stored for later use: the header shows textRutina and textDesc, and
        // DialogInfo and DialogFinal reuse them.
        textDia = R.string.dia1;
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01;

        imagenFondo = R.drawable.clases_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);



        // The single-element arrays only wrap each flag. The defaults make a fresh install read as
        // level 1: level1 true, level2 and level3 false.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean[] level_1 = {sp.getBoolean("level1", true)};
        boolean[] level_2 = {sp.getBoolean("level2", false)};
        boolean[] level_3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, so level 1 beats the others if several are set. With the
        // defaults timeSerie is "20" and timePause "80"; level 2 alone gives "25" and "70"; level
        // 3 alone gives "30" and "60".
        if (level_1[0]) {
            timeSerie = "20";
            timePause = "80";
        } else if (level_2[0]) {
            timeSerie = "25";
            timePause = "70";
        }else if (level_3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Each exercise takes four values from the same key: title and description from strings,
        // the gif from Gifs and the video from Videos. Keep the four in step, since the row
        // listener sends them together.
        ejercicio01 = getResources().getString(R.string.z55);
        desc01 = getResources().getString(R.string.Desc_z55);
        gif01 = Gifs.z55;
        video01 = Videos.z55;

        ejercicio02 = getResources().getString(R.string.z56);
        desc02 = getResources().getString(R.string.Desc_z56);
        gif02 = Gifs.z56;
        video02 = Videos.z56;

        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = getResources().getString(R.string.z75);
        desc04 = getResources().getString(R.string.Desc_z75);
        gif04 = Gifs.z75;
        video04 = Videos.z75;

        ejercicio05 = getResources().getString(R.string.z80);
        desc05 = getResources().getString(R.string.Desc_z80);
        gif05 = Gifs.z80;
        video05 = Videos.z80;

        // Row 6 uses the same entry as row 3, so both rows show and open the same exercise.
        ejercicio06 = getResources().getString(R.string.z59);
        desc06 = getResources().getString(R.string.Desc_z59);
        gif06 = Gifs.z59;
        video06 = Videos.z59;

        ejercicio07 = getResources().getString(R.string.z86);
        desc07 = getResources().getString(R.string.Desc_z86);
        gif07 = Gifs.z86;
        video07 = Videos.z86;

        ejercicio08 = getResources().getString(R.string.z01);
        desc08 = getResources().getString(R.string.Desc_z01);
        gif08 = Gifs.z01;
        video08 = Videos.z01;

        ejercicio09 = getResources().getString(R.string.z07);
        desc09 = getResources().getString(R.string.Desc_z07);
        gif09 = Gifs.z07;
        video09 = Videos.z07;

        ejercicio10 = getResources().getString(R.string.z98);
        desc10 = getResources().getString(R.string.Desc_z98);
        gif10 = Gifs.z98;
        video10 = Videos.z98;

        ejercicio11 = getResources().getString(R.string.z96);
        desc11 = getResources().getString(R.string.Desc_z96);
        gif11 = Gifs.z96;
        video11 = Videos.z96;
        ejercicio12 = getResources().getString(R.string.z28);
        desc12 = getResources().getString(R.string.Desc_z28);
        gif12 = Gifs.z28;
        video12 = Videos.z28;

        ejercicio13 = getResources().getString(R.string.z23);
        desc13 = getResources().getString(R.string.Desc_z23);
        gif13 = Gifs.z23;
        video13 = Videos.z23;


        ejercicio14 = getResources().getString(R.string.z88);
        desc14 = getResources().getString(R.string.Desc_z88);
        gif14 = Gifs.z88;
        video14 = Videos.z88;



        ejercicio15 = getResources().getString(R.string.z91);
        desc15 = getResources().getString(R.string.Desc_z91);
        gif15 = Gifs.z91;
        video15 = Videos.z91;


        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);



        //Inflado de gifs
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each gif into its view asynchronously and ties the request to this
        // activity's lifecycle, so loads stop when the activity is destroyed.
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




        //Inflar las repeticiones
        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);


//LAYOUT 1 EJERCICIO (GIF)
        final LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);



        // Each row opens DetailActCls with the extras "titulo", "desc", "gif" and "video". The
        // values are read from the static fields at tap time, not when the listener is set.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is the source and is not finished, so the detail screen opens on
                // top of it.
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });


        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });


        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });


        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });


        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });



        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row listener; adding a row needs its own block plus matching fields, views,
        // checkbox and another level of nesting in validar.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });






//BUTTONS
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button takes the same path as system back, so it also finishes and
                // opens the plan screen for the level.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only constructs DialogMenu with this activity and keeps no
                // reference; anything it shows comes from that constructor.
                DialogMenu menu = new DialogMenu(Dia01ActReps.this);
            }
        });


        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogInfo builds and shows the bottom sheet at once; nothing else
                // is needed here.
                DialogInfo i = new DialogInfo(Dia01ActReps.this);

            }
        });

        onNewIntent(getIntent());


        //CHECKBOX;
        checkBox01 = findViewById(R.id.circle_check_box1);
        // Boxes must be bound before setListener below and before any call to validar or
        // doItAgain, which use these fields without null checks.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // All fifteen listeners ignore the new state and call validar, which rechecks every box.
        // Unchecking a box does not close a dialog that is already open.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });



    }




    /**
     * Opens DialogFinal only when all fifteen boxes are checked; the nesting stops at the first
     * unchecked box. It runs on every change, so the dialog appears the moment the last box is
     * ticked, whatever order the boxes were ticked in.
     */
    public void validar(){

        if (checkBox01.isChecked()){
                if (checkBox02.isChecked()){
                    if (checkBox03.isChecked()){
                        if (checkBox04.isChecked()){
                            if (checkBox05.isChecked()){
                                if (checkBox06.isChecked()){
                                    if (checkBox07.isChecked()){
                                        if (checkBox08.isChecked()){
                                            if (checkBox09.isChecked()){
                                                if (checkBox10.isChecked()){
                                                    if (checkBox11.isChecked()){
                                                        if (checkBox12.isChecked()){
                                                            if (checkBox13.isChecked()){
                                                                if (checkBox14.isChecked()){
                                                                    if (checkBox15.isChecked()){
                                                                        // The instance is not stored because the constructor
                                                                        // shows the dialog itself. Unchecking and rechecking
                                                                        // any box after completion runs validar again and
                                                                        // opens another dialog.
                                                                        DialogFinal final_Clases = new DialogFinal(Dia01ActReps.this);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

        }





    }



    /**
     * Clears every box; the DoItAgain button calls this. Box 1 is cleared first, so if the library
     * reports these changes to the listeners, each validar call stops at its first check and no
     * new dialog opens.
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
     * Bottom sheet that describes the routine. The constructor does all the work, filling the
     * dialog from the current static field values and showing it.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because Dialog requires window features to be
            // requested before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses it, as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing shows, with no
            // default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after setContentView: full screen width, height taken from the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);



            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK only dismisses; no state changes.
                    dialog.dismiss();
                }
            });
            // show comes last, so every text is filled before the dialog becomes visible.
            dialog.show();
        }
    }

















            /**
             * Finishes this screen and then starts the plan screen for the current level, so the
             * user lands there.
             */
            @Override
            public void onBackPressed() {
                // finish only marks the activity to close; the code below still runs and can start
                // the next screen from this context.
                finish();


                // Flags are read again here rather than reusing timeSerie, so a level stored since
                // onCreate decides the target.
                sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);

                boolean[] level_1 = {sp.getBoolean("level1", true)};
                boolean[] level_2 = {sp.getBoolean("level2", false)};
                boolean[] level_3 = {sp.getBoolean("level3", false)};

                // Same priority and defaults as in onCreate: level1 is checked first and is true
                // when unset, so missing preferences lead to Plan1Act. When no flag is true, no
                // screen is started and only finish takes effect.
                if (level_1[0]) {
                    Intent volver = new Intent(Dia01ActReps.this, Plan1Act.class);
                    startActivity(volver);
                } else if (level_2[0]) {
                    Intent volver2 = new Intent(Dia01ActReps.this , Plan4Act.class);
                    startActivity(volver2);
                }else if (level_3[0]) {
                    // Level 3 alone leads to Plan7Act.
                    Intent volver3 = new Intent(Dia01ActReps.this , Plan7Act.class);
                    startActivity(volver3);
                }

            }


            /**
             * Completion dialog opened by validar. It is an inner class, not static, so its
             * listeners can call doItAgain and it can set this activity's confetti fields. Its
             * constructor must assign konfettiView and drawableShape before calling rain, which
             * reads both.
             */
            public class DialogFinal {
                DialogFinal(final Context context) {
                    // Same window setup as DialogInfo: no title, cancelable, transparent
                    // background, full width, DialogAnimation style, bottom gravity.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_final);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.getWindow().setGravity(Gravity.BOTTOM);

                    ((TextView) dialog.findViewById(R.id.tTittle)).setText(textRutina);
                    ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

                    ((ImageView) dialog.findViewById(R.id.trofeo)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));




                    ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Exit only closes the dialog; the checked boxes stay as they are.
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the cool-down screen on top while this dialog stays open;
                            // context is the activity that created the dialog.
                            Intent intent = new Intent(context, CoolDownAct.class);
                            context.startActivity(intent);
                        }
                    });
                    ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Resets the boxes before dismissing, so the list is already cleared
                            // when the dialog leaves.
                            doItAgain();
                            dialog.dismiss();
                        }
                    });



                    ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Plain-text send intent carrying the R.string.url_App string, shown
                            // through a chooser titled "Share with" so the user picks the target
                            // app each time.
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareBody = context.getResources().getString(R.string.url_App);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            context.startActivity(Intent.createChooser(sharingIntent, "Share with"));
                        }
                    });



                    // The app logo becomes one of the confetti shapes; rain reuses the same shape
                    // through the field.
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
                    drawableShape = new Shape.DrawableShape(drawable, true);
                    // Stored in the activity field so rain, which is an activity method, can reach
                    // this dialog's view.
                    konfettiView = dialog.findViewById(R.id.konfettiView);

                    // Tap burst: emits for 5 seconds at 50 per second, about 250 particles.
                    EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
                    // Built once per dialog: small rectangles plus the logo, each particle living
                    // 2000 ms at a speed between 1 and 5, spread 90 degrees around angle 270,
                    // emitted along the span between the given relative positions.
                    final Party party = new PartyFactory(emitterConfig)
                            .angle(270)
                            .spread(90)
                            .setSpeedBetween(1f, 5f)
                            .timeToLive(2000L)
                            .shapes(new Shape.Rectangle(0.2f), drawableShape)

                            .position(0.0, 0.0, 1.0, 0.0)
                            .build();
                    // Each tap on the confetti view starts the same prebuilt party again.
                    konfettiView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            konfettiView.start(party);
                        }
                    });
                    // Automatic burst when the dialog opens; it must follow the two field
                    // assignments above.
                    rain();

                    // rain runs before show, so emission has already begun when the dialog
                    // appears.
                    dialog.show();
                }
            }
            /**
             * Filled by the latest DialogFinal; a later dialog replaces both, so rain always
             * targets the newest dialog's view.
             */
            KonfettiView konfettiView = null;
            Shape.DrawableShape drawableShape = null;

            /**
             * Opening burst for the view held in konfettiView: 5 seconds at 100 per second, about
             * 500 particles. Particles go out at angle 90 with a 360-degree spread, so any
             * direction, at speeds from 0 to 15, from anywhere along the top edge between relative
             * x 0 and 1. Calling it before DialogFinal assigns konfettiView throws a
             * NullPointerException.
             */
            public void rain() {
                EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
                konfettiView.start(
                        new PartyFactory(emitterConfig)
                                .angle(90)
                                .spread(360)
                                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                                .setSpeedBetween(0f, 15f)
                                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                                .build()
                );
            }
        }
