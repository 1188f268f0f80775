/*
 * Shows one day of a fifteen-exercise repetitions routine. onCreate reads the user's level from
 * the "Plan3" preferences to choose the work and rest values, then fills fifteen rows, each with a
 * name, an animated image loaded through Glide and a repetition count. Tapping a row opens
 * DetailActCls with that row's data; the header icons close the screen, open DialogMenu or open
 * the inner DialogInfo summary. Every round check box calls validar, which opens the inner
 * DialogFinal with confetti once all fifteen are ticked; that dialog's repeat button calls
 * doItAgain to clear them. The day's data lives in public static fields that each onCreate
 * overwrites, and the dialogs and click listeners read them when they run.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1;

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

/**
 * Activity for a single plan day; every piece of day-specific content is assigned in onCreate, and
 * the two inner dialog classes read it back from the enclosing instance and the static fields.
 */
public class Dia01ActReps extends AppCompatActivity {

    /**
     * Repetition count shown in all fifteen reps rows and as the work value in DialogInfo.
     * onCreate sets it to "20", "25" or "30" by level; if none of the three level flags is true it
     * keeps its earlier value, which is null before any assignment.
     */
    public static String timeSerie;
    /**
     * Rest value, shown only in DialogInfo. It is always set together with timeSerie, and each
     * pair adds up to 100: 20 and 80, 25 and 70, 30 and 60.
     */
    public static String timePause;

    /**
     * Display names of the fifteen slots in screen order. Slot N feeds text view textNN and the
     * "titulo" extra of row N's detail screen.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    /**
     * Descriptions per slot; they are never shown on this screen and are only passed as the "desc"
     * extra when a row is tapped.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Image references per slot, taken from Gifs. onCreate declares local GifImageView variables
     * with the same names, so code inside onCreate must write Dia01ActReps.gifNN to reach these
     * strings rather than the views.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * Video references per slot, taken from Videos; they are only passed as the "video" extra to
     * the detail screen.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Day label as plain text, shown in the header and in DialogInfo, unlike the int fields below,
     * which hold resource ids.
     */
    public static String nDia;
    /**
     * String resource ids rather than text; setText resolves them when shown. DialogFinal reuses
     * textRutina and textDesc, and DialogInfo also reads textPlanes.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;

    /**
     * The fifteen completion boxes. validar requires all of them checked and doItAgain clears all
     * of them, so both methods depend on onCreate having looked them up first.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Both are assigned only when a DialogFinal is built and are replaced by each new one; rain
     * and the confetti click listener read them, so they stay null until the first final dialog
     * exists.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Handle to the "Plan3" preferences, assigned again in both onCreate and onBackPressed.
     */
    SharedPreferences sp;


    /**
     * Sets up the screen in a fixed order: static day data first, then the views that display it,
     * then click listeners, then the check boxes. The static fields must be filled before the
     * setText, Glide and listener code reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // These values are also read later by DialogInfo and DialogFinal, which show whatever was
        // stored here.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.Chest_Shoulders;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.clases_17;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        final TextView txtTitulo = findViewById(R.id.titulo);
        txtTitulo.setText(textRutina);

        final TextView txtDesc = findViewById(R.id.desc);
        txtDesc.setText(textDesc);

        final TextView txtDay = findViewById(R.id.textDia);
        txtDay.setText(nDia);

        // The flags are read with defaults true, false, false, so when nothing is stored the day
        // runs at level 1.
        sp = this.getSharedPreferences("Plan3", MODE_PRIVATE);
        boolean level1 = sp.getBoolean("level1", true);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);

        // The checks run in order and the first true flag wins. For example, level1 false and
        // level2 true gives timeSerie "25" and timePause "70"; level1 and level3 both true still
        // gives 20 and 80.
        if (level1) {
            timeSerie = "20";
            timePause = "80";
        } else if (level2) {
            timeSerie = "25";
            timePause = "70";
        } else if (level3) {
            timeSerie = "30";
            timePause = "60";
        }

        // Each slot takes four values from one key: name and description from string resources,
        // image from Gifs and video from Videos. All four must use the same key, or a row's title
        // would not match its animation and detail screen.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z22);
        desc03 = getResources().getString(R.string.Desc_z22);
        gif03 = Gifs.z22;
        video03 = Videos.z22;

        ejercicio04 = getResources().getString(R.string.z34);
        desc04 = getResources().getString(R.string.Desc_z34);
        gif04 = Gifs.z34;
        video04 = Videos.z34;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z91);
        desc06 = getResources().getString(R.string.Desc_z91);
        gif06 = Gifs.z91;
        video06 = Videos.z91;

        ejercicio07 = getResources().getString(R.string.z89);
        desc07 = getResources().getString(R.string.Desc_z89);
        gif07 = Gifs.z89;
        video07 = Videos.z89;

        ejercicio08 = getResources().getString(R.string.z105);
        desc08 = getResources().getString(R.string.Desc_z105);
        gif08 = Gifs.z105;
        video08 = Videos.z105;

        // From here slots 9 to 13 reuse the keys of slots 3 to 7 in the same order, so those five
        // exercises appear twice in the day.
        ejercicio09 = getResources().getString(R.string.z22);
        desc09 = getResources().getString(R.string.Desc_z22);
        gif09 = Gifs.z22;
        video09 = Videos.z22;

        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = Gifs.z91;
        video12 = Videos.z91;

        ejercicio13 = getResources().getString(R.string.z89);
        desc13 = getResources().getString(R.string.Desc_z89);
        gif13 = Gifs.z89;
        video13 = Videos.z89;

        // Slot 14 uses a key that no other slot uses, and slot 15 below repeats the key of slot 8.
        ejercicio14 = getResources().getString(R.string.z55);
        desc14 = getResources().getString(R.string.Desc_z55);
        gif14 = Gifs.z55;
        video14 = Videos.z55;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Labels are bound by position: text01 gets slot 1 through text15 for slot 15, so
        // reordering slots means changing the matching field rather than the view id.
        TextView txt1 = findViewById(R.id.text01);
        txt1.setText(ejercicio01);

        TextView txt2 = findViewById(R.id.text02);
        txt2.setText(ejercicio02);

        TextView txt3 = findViewById(R.id.text03);
        txt3.setText(ejercicio03);

        TextView txt4 = findViewById(R.id.text04);
        txt4.setText(ejercicio04);

        TextView txt5 = findViewById(R.id.text05);
        txt5.setText(ejercicio05);

        TextView txt6 = findViewById(R.id.text06);
        txt6.setText(ejercicio06);

        TextView txt7 = findViewById(R.id.text07);
        txt7.setText(ejercicio07);

        TextView txt8 = findViewById(R.id.text08);
        txt8.setText(ejercicio08);

        TextView txt9 = findViewById(R.id.text09);
        txt9.setText(ejercicio09);

        TextView txt10 = findViewById(R.id.text10);
        txt10.setText(ejercicio10);

        TextView txt11 = findViewById(R.id.text11);
        txt11.setText(ejercicio11);

        TextView txt12 = findViewById(R.id.text12);
        txt12.setText(ejercicio12);

        TextView txt13 = findViewById(R.id.text13);
        txt13.setText(ejercicio13);

        TextView txt14 = findViewById(R.id.text14);
        txt14.setText(ejercicio14);

        TextView txt15 = findViewById(R.id.text15);
        txt15.setText(ejercicio15);


        // The local gif01 hides the static field of the same name, so the load argument is
        // qualified with the class name; an unqualified gif01 here would be the GifImageView
        // itself, not the image reference.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Dia01ActReps.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia01ActReps.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia01ActReps.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia01ActReps.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia01ActReps.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia01ActReps.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia01ActReps.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia01ActReps.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia01ActReps.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia01ActReps.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia01ActReps.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia01ActReps.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia01ActReps.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia01ActReps.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia01ActReps.gif15).into(gif15);

        // All fifteen rows show the same timeSerie, so the level sets every count at once; level
        // 3, for instance, shows 30 in each row.
        TextView repsEj01 = findViewById(R.id.reps01);
        repsEj01.setText(timeSerie);

        TextView repsEj02 = findViewById(R.id.reps02);
        repsEj02.setText(timeSerie);

        TextView repsEj03 = findViewById(R.id.reps03);
        repsEj03.setText(timeSerie);

        TextView repsEj04 = findViewById(R.id.reps04);
        repsEj04.setText(timeSerie);

        TextView repsEj05 = findViewById(R.id.reps05);
        repsEj05.setText(timeSerie);

        TextView repsEj06 = findViewById(R.id.reps06);
        repsEj06.setText(timeSerie);

        TextView repsEj07 = findViewById(R.id.reps07);
        repsEj07.setText(timeSerie);

        TextView repsEj08 = findViewById(R.id.reps08);
        repsEj08.setText(timeSerie);

        TextView repsEj09 = findViewById(R.id.reps09);
        repsEj09.setText(timeSerie);

        TextView repsEj10 = findViewById(R.id.reps10);
        repsEj10.setText(timeSerie);

        TextView repsEj11 = findViewById(R.id.reps11);
        repsEj11.setText(timeSerie);

        TextView repsEj12 = findViewById(R.id.reps12);
        repsEj12.setText(timeSerie);

        TextView repsEj13 = findViewById(R.id.reps13);
        repsEj13.setText(timeSerie);

        TextView repsEj14 = findViewById(R.id.reps14);
        repsEj14.setText(timeSerie);

        TextView repsEj15 = findViewById(R.id.reps15);
        repsEj15.setText(timeSerie);


        // The whole row container takes the tap, not just its label or image.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Each row listener builds an Intent for DetailActCls with the extras "titulo", "desc",
        // "gif" and "video". The values are read from the static fields when the row is tapped,
        // not when the listener is created.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // The anonymous class can also see the local GifImageView named gif01, so the
                // qualifier is needed here too to pass the string.
                intent.putExtra("gif", Dia01ActReps.gif01);
                intent.putExtra("video", video01);

                // The detail screen opens on top, and this screen stays in the back stack beneath
                // it.
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia01ActReps.gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia01ActReps.gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia01ActReps.gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia01ActReps.gif05);
                intent.putExtra("video", video05);


                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia01ActReps.gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia01ActReps.gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia01ActReps.gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        // Slot 9 shares slot 3's key, so this row opens the same detail content as row 3.
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia01ActReps.gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia01ActReps.gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia01ActReps.gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia01ActReps.gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia01ActReps.gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia01ActReps.gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        // The last row; slot 15 shares slot 8's key and opens the same detail content.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia01ActReps.gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });


        // The close icon goes through onBackPressed, so closing and the back key share the same
        // level-based navigation.
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia01ActReps.this);
            }
        });

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogInfo constructor builds and shows the dialog itself, so the created
                // object is not kept.
                new DialogInfo(Dia01ActReps.this);
            }
        });

        onNewIntent(getIntent());


        // The boxes are looked up after all other setup; validar and doItAgain dereference these
        // fields, so the lookups must happen before any box can change.
        checkBox01 = findViewById(R.id.circle_check_box1);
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


        // Every box gets the same listener body. The checked argument is ignored and validar
        // rechecks all fifteen boxes, so the order in which boxes are ticked does not matter.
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
     * Opens DialogFinal only when all fifteen boxes are checked; the && chain stops at the first
     * unchecked box. It runs on every change, so after finishing, unchecking one box and checking
     * it again opens another final dialog.
     */
    public void validar() {
        boolean dialog = checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked();
        if (dialog) {
            new DialogFinal(this);
        }
    }

    /**
     * Clears all fifteen boxes. If setChecked fires the listeners, each call runs validar, which
     * finds at least the box just cleared unchecked and opens nothing.
     */
    public void doItAgain(){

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
     * A non-static inner class, so its constructor can read textRutina and textDesc and call
     * doItAgain and rain on the enclosing activity. All the work happens in the constructor, which
     * ends by showing the dialog, so callers just instantiate it.
     */
    public class DialogFinal {

        DialogFinal(final Context context) {
            // The window is set up before show: no title, cancelable, a transparent window
            // background so only the layout's own drawing is visible, full width with wrapped
            // height, anchored to the bottom and using DialogAnimation.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.tTittle);
            titulo.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded and started on the trophy as soon as the dialog is
            // built, so it is already running when the dialog appears.
            Animation trofAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(trofAnim);



            // The exit button only dismisses; the boxes stay checked, so the list still shows the
            // day as complete.
            Button cancelar = dialog.findViewById(R.id.buttonSalir);

            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button  stretching = dialog.findViewById(R.id.buttonStretching);
            stretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the cool-down screen from the dialog's context without dismissing the
                    // dialog first.
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            Button  doItAgain = dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the boxes first and then closes the dialog, leaving the list ready
                    // for another round.
                    doItAgain();
                    dialog.dismiss();

                }
            });

            ImageButton share = dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the url_App string as plain text through a system chooser titled
                    // "Share with".
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });


            // The logo becomes a confetti shape stored in the field, so both the tap party below
            // and rain() can use it.
            Drawable dra = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(dra, true);

            // The confetti view comes from the dialog's layout and is stored in the field that
            // rain reads, so this assignment must come before the rain() call.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // The emitter runs 5 seconds at 50 pieces per second, about 250 pieces per tap. Angle
            // 270 is upward in Konfetti, spread 90 fans them out, speed is between 1 and 5, each
            // piece lives 2000 ms, and they start anywhere along the top edge from relative x 0 to
            // 1.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The party is built once per dialog, and each tap on the confetti view replays it.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // The opening burst starts before show, once konfettiView and drawableShape have been
            // assigned above.
            rain();

            dialog.show();
        }

    }

    /**
     * Replaces the default back handling without calling super: it finishes this screen and opens
     * the plan screen for the stored level.
     */
    @Override
    public void onBackPressed() {

        // finish only marks the activity to close, so startActivity below still works from this
        // context.
        finish();
        // The flags are read again here so a level change made after onCreate is respected.
        sp = this.getSharedPreferences("Plan3", MODE_PRIVATE);
        boolean level1 = sp.getBoolean("level1", true);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);

        // Same priority as in onCreate: level1 opens Plan3Act, level2 Plan6Act, level3 Plan9Act.
        // For example, level1 and level2 false with level3 true opens Plan9Act; with no flag true
        // the screen just closes.
        if (level1) {
            startActivity(new Intent(Dia01ActReps.this, Plan3Act.class));
        } else if (level2) {
            startActivity(new Intent(Dia01ActReps.this, Plan6Act.class));
        } else if (level3) {
            startActivity(new Intent(Dia01ActReps.this, Plan9Act.class));
        }
    }

    /**
     * The celebration burst started when DialogFinal is built. It reads konfettiView and
     * drawableShape, so it must run only after a DialogFinal has assigned them.
     */
    public void rain() {
        // The emitter runs 5 seconds at 100 pieces per second, about 500 pieces. Angle 90 points
        // down in Konfetti and spread 360 sends pieces in every direction, with speed 0 to 15,
        // three shapes, four colors and a start anywhere along the top edge.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
     * The day summary dialog, also an inner class so it can read the enclosing fields; its
     * constructor builds and shows it.
     */
    public class DialogInfo {

        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every value is read when the dialog is built, so it shows what the latest onCreate
            // stored.
            TextView txtDay = dialog.findViewById(R.id.textDia);
            txtDay.setText(nDia);

            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);

            TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(textRutina);

            TextView txtDesc = dialog.findViewById(R.id.textDesc);
            txtDesc.setText(textDesc);

            // Work shows timeSerie under the hint_reps heading and rest shows timePause; at level
            // 2 these read 25 and 70.
            TextView txtTimeWork = dialog.findViewById(R.id.textTimeEx);
            txtTimeWork.setText(timeSerie);

            TextView txtTimeRest = dialog.findViewById(R.id.textTimeRest);
            txtTimeRest.setText(timePause);

            TextView tiltleTime = dialog.findViewById(R.id.tittle_time_reps);
            tiltleTime.setText(R.string.hint_reps);

            // The coach image is always the reps icon here, whatever the level.
            ImageView img = dialog.findViewById(R.id.ImgCoach);
            img.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses; since the dialog is cancelable, the back key closes it as well.
            Button cancelar = dialog.findViewById(R.id.buttonOk);
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
