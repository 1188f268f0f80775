/*
 * Shows a fixed list of fifteen exercises for one day of a plan, with a rep count and rest time
 * picked from level flags stored in the "Plan3" preferences file. onCreate fills the static slot
 * fields with each exercise's name, description, gif and video, binds them to numbered views, and
 * makes each row open DetailActCls with those four values. Each of the fifteen CircleCheckBoxes
 * calls validar when it changes, and once all are checked DialogFinal opens with confetti from
 * rain(); its repeat button calls doItAgain to clear the boxes. The close and back paths use the
 * same level flags to go to Plan3Act, Plan6Act or Plan9Act.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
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

public class Dia02ActReps extends AppCompatActivity {

    /**
     * Slot 1 of fifteen: the display name, description text, gif source and video reference of the
     * first row. They are public static so the row listeners and both inner dialogs can read them.
     * Because they belong to the class, not the instance, every onCreate overwrites them, and the
     * most recent run's values are what any later reader sees.
     */
    public static String gif01;
    public static String ejercicio01;
    public static String desc01;
    public static String video01;

    public static String gif02;
    public static String ejercicio02;
    public static String desc02;
    public static String video02;

    public static String gif03;
    public static String ejercicio03;
    public static String desc03;
    public static String video03;

    public static String gif04;
    public static String ejercicio04;
    public static String desc04;
    public static String video04;

    public static String gif05;
    public static String ejercicio05;
    public static String desc05;
    public static String video05;

    public static String gif06;
    public static String ejercicio06;
    public static String desc06;
    public static String video06;

    public static String gif07;
    public static String ejercicio07;
    public static String desc07;
    public static String video07;

    public static String gif08;
    public static String ejercicio08;
    public static String desc08;
    public static String video08;

    public static String gif09;
    public static String ejercicio09;
    public static String desc09;
    public static String video09;

    public static String gif10;
    public static String ejercicio10;
    public static String desc10;
    public static String video10;

    public static String gif11;
    public static String ejercicio11;
    public static String desc11;
    public static String video11;

    public static String gif12;
    public static String ejercicio12;
    public static String desc12;
    public static String video12;

    public static String gif13;
    public static String ejercicio13;
    public static String desc13;
    public static String video13;

    public static String gif14;
    public static String ejercicio14;
    public static String desc14;
    public static String video14;

    public static String gif15;
    public static String ejercicio15;
    public static String desc15;
    public static String video15;

    /**
     * timeSerie is shown as the count in every reps TextView and as the exercise figure in
     * DialogInfo. timePause is shown only in DialogInfo as the rest figure. Both are kept as
     * strings because they only ever go to setText. nDia is the day label shown in the header and
     * in DialogInfo.
     */
    public static String timeSerie;
    public static String timePause;
    public static String nDia;

    /**
     * Resource ids, not text: setText(int) and setImageResource resolve them when the views are
     * filled, so the same ids work in the header and in both dialogs.
     */
    public static int imagenFondo;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int textCoach;
    /**
     * One check box per exercise row, numbered like the slots. validar reads all fifteen, so each
     * must be assigned before any listener can fire.
     */
    CircleCheckBox checkBox01, checkBox02;
    CircleCheckBox checkBox03, checkBox04, checkBox05, checkBox06;
    CircleCheckBox checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14;
    CircleCheckBox checkBox15;
    /**
     * Handle on the "Plan3" preferences file. onBackPressed fetches it again and reads the level
     * flags fresh, so a level change made while this screen is open still decides where back goes.
     */
    SharedPreferences sp;
    /*Objetos Para lluvia*/
    KonfettiView konfettiView = null;
    /**
     * Both fields stay null until DialogFinal assigns them. rain() reads both, so it only works
     * after a DialogFinal has set konfettiView from its own layout and built the logo shape.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in a fixed order: static header values first, then the level-based
     * times, then the exercise slots, and only then the views that read them. Moving a view
     * binding above the assignment it reads would show a stale or null value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotating the device does not recreate the activity and
        // rerun all of this setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // These statics must be set before the header views below and DialogInfo read them.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.Quads;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.clases_15;
        

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView tTitulo = findViewById(R.id.titulo);
        tTitulo.setText(textRutina);
        TextView tDescripcion = findViewById(R.id.desc);
        tDescripcion.setText(textDesc);
        TextView tDia = findViewById(R.id.textDia);
        tDia.setText(nDia);

        // The first flag found true, checked in the order level1, level2, level3, picks the rep
        // and rest pair. level1 defaults to true, so with an empty preferences file the screen
        // shows 20 and 80. With level1 false and level2 true it shows 25 and 70, and with only
        // level3 true it shows 30 and 60.
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        // Each flag is read into a one-element array and only index 0 is used. The same three keys
        // and defaults are read again in onBackPressed, so the two places agree on which level is
        // active.
        boolean[] nSL1 = {sp.getBoolean("level1", true)};
        boolean[] nSL2 = {sp.getBoolean("level2", false)};
        boolean[] nSL3 = {sp.getBoolean("level3", false)};
        if (nSL1[0]) {
            timeSerie = "20"; // reps or  seconds
            timePause = "80";

        } else if (nSL2[0]) {
            timeSerie = "25";
            timePause = "70";

        } else if (nSL3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Every slot takes four values from the same suffix: the name string, the matching Desc_
        // string, and the Gifs and Videos fields of that suffix. Slot order here is the display
        // order on screen. To swap an exercise, change all four lines of its slot together, or the
        // row will show one exercise's name with another's gif or video.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z05);
        desc02 = getResources().getString(R.string.Desc_z05);
        gif02 = Gifs.z05;
        video02 = Videos.z05;

        ejercicio03 = getResources().getString(R.string.z06);
        desc03 = getResources().getString(R.string.Desc_z06);
        gif03 = Gifs.z06;
        video03 = Videos.z06;

        ejercicio04 = getResources().getString(R.string.z08);
        desc04 = getResources().getString(R.string.Desc_z08);
        gif04 = Gifs.z08;
        video04 = Videos.z08;

        ejercicio05 = getResources().getString(R.string.z09);
        desc05 = getResources().getString(R.string.Desc_z09);
        gif05 = Gifs.z09;
        video05 = Videos.z09;

        ejercicio06 = getResources().getString(R.string.z10);
        desc06 = getResources().getString(R.string.Desc_z10);
        gif06 = Gifs.z10;
        video06 = Videos.z10;

        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = getResources().getString(R.string.z13);
        desc08 = getResources().getString(R.string.Desc_z13);
        gif08 = Gifs.z13;
        video08 = Videos.z13;

        ejercicio09 = getResources().getString(R.string.z14);
        desc09 = getResources().getString(R.string.Desc_z14);
        gif09 = Gifs.z14;
        video09 = Videos.z14;

        ejercicio10 = getResources().getString(R.string.z15);
        desc10 = getResources().getString(R.string.Desc_z15);
        gif10 = Gifs.z15;
        video10 = Videos.z15;

        ejercicio11 = getResources().getString(R.string.z76);
        desc11 = getResources().getString(R.string.Desc_z76);
        gif11 = Gifs.z76;
        video11 = Videos.z76;

        ejercicio12 = getResources().getString(R.string.z77);
        desc12 = getResources().getString(R.string.Desc_z77);
        gif12 = Gifs.z77;
        video12 = Videos.z77;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z79);
        desc14 = getResources().getString(R.string.Desc_z79);
        gif14 = Gifs.z79;
        video14 = Videos.z79;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        // Row labels get the names loaded above. Each id text01 to text15 must exist in
        // activity_clase_planes_reps; if one is missing, findViewById returns null and setText
        // throws.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each slot's gif value into its GifImageView. Glide.with(this) ties each
        // request to this activity's lifecycle, so loads still running stop when the activity is
        // destroyed.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);
        

        // All fifteen rows show the same timeSerie. With level2 active, every reps view reads
        // "25"; there is no per-exercise count.
        TextView reps01 = findViewById(R.id.reps01);
        reps01.setText(timeSerie);
        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // Whole row containers act as tap targets, so a tap anywhere on a row opens that
        // exercise's detail screen.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Opens the detail screen with the extras titulo, desc, gif and video. DetailActCls must
        // read these same key names. The values come from the static fields when the tap happens,
        // not when the listener was created, so an onCreate run in the meantime would change what
        // is sent.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        
        // Same pattern for slot 2 and each row after it. Only the slot number changes, and each
        // row must send the four fields of its own slot.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        
        // Last row. It sends slot 15, which matches the fifteenth check box that validar requires.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close icon goes through onBackPressed rather than finish(), so it gets the same
        // level-based navigation as the system back action.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // DialogMenu is built only for its side effect and the instance is not kept. It takes this
        // activity as its context.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia02ActReps.this);
            }
        });

        // DialogInfo builds and shows itself in its constructor, so creating it is all that is
        // needed. It reads statics that onCreate has already set.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogInfo(Dia02ActReps.this);
            }
        });

        onNewIntent(getIntent());

        /*chechBox*/

        checkBox01 = findViewById(R.id.circle_check_box1);
        // The check boxes are looked up here, after the row setup, and all fifteen are bound
        // before any listener is attached below.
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

        // Every box gets the same listener, which ignores isChecked and asks validar to recheck
        // all fifteen. Unchecking a box also runs validar, which then finds a false box and does
        // nothing.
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
     * The && chain stops at the first unchecked box, so the dialog opens only when all fifteen are
     * checked, in any order. With fourteen checked nothing happens, and checking the last one
     * opens it. Unchecking one box and checking it again opens a new DialogFinal each time.
     */
    public void validar() {
        if (checkBox01.isChecked()
                && checkBox02.isChecked()
                && checkBox03.isChecked()
                && checkBox04.isChecked()
                && checkBox05.isChecked()
                && checkBox06.isChecked()
                && checkBox07.isChecked()
                && checkBox08.isChecked()
                && checkBox09.isChecked()
                && checkBox10.isChecked()
                && checkBox11.isChecked()
                && checkBox12.isChecked()
                && checkBox13.isChecked()
                && checkBox14.isChecked()
                && checkBox15.isChecked()) {
            // The DialogFinal constructor shows the dialog itself, so the new instance is not
            // stored.
            new DialogFinal(Dia02ActReps.this);
        }
    }

    /**
     * Called from DialogFinal's repeat button to clear every box. After checkBox01 is set false,
     * any validar call these setChecked calls might trigger finds a false box, so clearing can
     * never reopen the final dialog.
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
     * Replaces the default back behaviour: super is not called. The activity finishes, then starts
     * the plan screen that matches the active level, using the same flag order and defaults as
     * onCreate. With an empty preferences file, level1 defaults true, so back goes to Plan3Act.
     * With only level3 true, it goes to Plan9Act.
     */
    @Override
    public void onBackPressed() {
        finish();

        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        boolean[] nSL1 = {sp.getBoolean("level1", true)};
        boolean[] nSL2 = {sp.getBoolean("level2", false)};
        boolean[] nSL3 = {sp.getBoolean("level3", false)};

        if (nSL1[0]) {
            startActivity(new Intent(Dia02ActReps.this, Plan3Act.class));

        } else if (nSL2[0]) {
            startActivity(new Intent(Dia02ActReps.this, Plan6Act.class));

        } else if (nSL3[0]) {
            startActivity(new Intent(Dia02ActReps.this, Plan9Act.class));
        }
    }

    /**
     * Inner, non-static class, so it can call doItAgain and write the outer konfettiView and
     * drawableShape fields. All work happens in the constructor: building the dialog, wiring its
     * buttons, setting up confetti and showing it.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            // The dialog has no title and a transparent window background, so only the
            // dialog_final layout's own drawing is visible. Tapping outside or pressing back
            // dismisses it because it is cancelable.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // setContentView comes before the findViewById calls below, because those ids exist
            // only in this layout.
            dialog.setContentView(R.layout.dialog_final);

            (dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            (dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
            (dialog.getWindow()).setGravity(Gravity.BOTTOM);

            // The local TextView named textDesc hides the static int of the same name, which is
            // why the next setText qualifies it as Dia02ActReps.textDesc. Without that qualifier,
            // the code would pass the TextView instead of the resource id.
            TextView textTittle = dialog.findViewById(R.id.tTittle);
            textTittle.setText(textRutina);

            TextView textDesc = dialog.findViewById(R.id.tDesc);
            textDesc.setText(Dia02ActReps.textDesc);

            // Runs the breath animation on the trophy image once when the dialog is built.
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation breatheAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(breatheAnimation);

            // The exit button only closes the dialog. The boxes stay checked and the user stays on
            // this screen.
            Button button1 = dialog.findViewById(R.id.buttonSalir);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct through the context passed in, which is this activity, so it
            // opens on the current task.
            Button button2 = dialog.findViewById(R.id.buttonStretching);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.startActivity(new Intent(context, CoolDownAct.class));

                }
            });

            // Clears all boxes first, then closes the dialog, so the list is empty when the screen
            // shows again.
            Button button3 = dialog.findViewById(R.id.DoItAgain);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Sends the url_App string as plain text through the system share chooser. The chooser
            // title is the literal "Share with", not a resource string.
            ImageButton ShareButton = dialog.findViewById(R.id.buttonShare);
            ShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));

                }
            });

            // Logo drawable used as a confetti shape
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the outer field so that rain(), called a few lines below, can include the
            // logo among its shapes.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // The confetti view comes from the dialog's layout and is assigned to the outer field
            // before rain() uses it.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Party for taps on the confetti view. It emits for 5 seconds at 50 per second, about
            // 250 pieces, at angle 270 with a 90 degree spread. Speeds are from 1 to 5 and each
            // piece lives 2000 ms. Pieces start along the top edge, between relative x 0.0 and 1.0
            // at y 0.0.
            EmitterConfig emitterConfig2 = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig2)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap starts the same prebuilt party again, so repeated taps can overlap bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // The automatic burst starts before show(). It works because konfettiView and
            // drawableShape were assigned just above.
            rain();

            dialog.show();

        }

    }

    /*method to start Konfetti*/
    public void rain() {

        // Automatic burst: 5 seconds at 100 per second gives about 500 pieces. A 360 degree spread
        // sends them in every direction at speeds from 0 to 15, and they start anywhere along the
        // top edge from relative (0,0) to (1,0). The shapes are square, circle and the logo, in
        // the four listed colours. It relies on konfettiView and drawableShape set by DialogFinal;
        // calling it before any DialogFinal was built would dereference a null konfettiView.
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

    /**
     * Bottom sheet with the day's details. Its window setup matches DialogFinal, but it uses the
     * dialog_info_planes_rutina layout. It fills the day, plan, routine and description from the
     * statics, the exercise and rest figures from timeSerie and timePause, and a reps heading with
     * the reps coach image.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            (dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            (dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
            (dialog.getWindow()).setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            // The OK button only dismisses the dialog; nothing shown here is saved or changed.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown last, after every view is filled, so it never appears with empty fields.
            dialog.show();

        }
    }
}
