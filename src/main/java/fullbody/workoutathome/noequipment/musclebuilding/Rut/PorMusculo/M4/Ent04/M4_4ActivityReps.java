/*
 * Builds a fixed routine screen of fifteen exercise rows. Each row gets a title, an animated
 * preview and a count from static fields, and a completion dialog opens once every row is ticked.
 * onCreate picks the count and rest values from the stored level flags, writes all per-row data
 * into static fields, then binds views, row click handlers and check box listeners, in that order.
 * Every check box change goes to validar, which opens DialogFinal only when all fifteen boxes are
 * checked. That dialog can reset the boxes through doItAgain and starts confetti through rain and
 * a tap handler. Back navigation, including the close icon, finishes this screen and opens
 * M4HomeActivity in its place.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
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
 * Routine data lives in static fields, so it outlives this instance and is shared by every
 * instance of the class in the process. The inner dialogs and click listeners read those fields at
 * the moment they run, not when they were created.
 */
public class M4_4ActivityReps extends AppCompatActivity {

    /**
     * Per-row exercise titles. Slot NN matches the view ids textNN, layoutEjerNN and
     * circle_check_boxNN. onCreate fills each slot from a string resource before any row can be
     * tapped.
     */
    static public String  ejercicio01,
            ejercicio02,
            ejercicio03,
            ejercicio04,
            ejercicio05,
            ejercicio06,
            ejercicio07,
            ejercicio08,
            ejercicio09,
            ejercicio10,
            ejercicio11,
            ejercicio12,
            ejercicio13,
            ejercicio14,
            ejercicio15;

    /**
     * Per-row description text, sent to DetailActCls under the "desc" extra when the matching row
     * is tapped.
     */
    static public String  desc01,
            desc02,
            desc03,
            desc04,
            desc05,
            desc06,
            desc07,
            desc08,
            desc09,
            desc10,
            desc11,
            desc12,
            desc13,
            desc14,
            desc15;

    /**
     * Rest value as text. It is chosen from the level flags in onCreate and shown only in
     * DialogInfo.
     */
    static public String  timePause;

    /**
     * Per-row preview sources taken from Gifs. Each is handed to Glide for the row's GifImageView
     * and also sent as the "gif" extra.
     */
    static public String  gif01,
            gif02,
            gif03,
            gif04,
            gif05,
            gif06,
            gif07,
            gif08,
            gif09,
            gif10,
            gif11,
            gif12,
            gif13,
            gif14,
            gif15;

    /**
     * Drawable resource id for the header image, set and applied in onCreate.
     */
    static public int   imagenFondo;
    /**
     * Title string resource id. It is shown in the header and reused as the heading of both
     * dialogs.
     */
    static public int textTitulo;
    /**
     * Description string resource id. Inside DialogInfo a local TextView with the same name hides
     * this field, so that code reaches it through the class name.
     */
    static public int textDesc;
    /**
     * Per-row video references from Videos, sent unchanged as the "video" extra to DetailActCls.
     */
    static public String video01,
            video02,
            video03,
            video04,
            video05,
            video06,
            video07,
            video08,
            video09,
            video10,
            video11,
            video12,
            video13,
            video14,
            video15;

    //Variables para la animación
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape. Like konfettiView above it, it stays null until the DialogFinal
     * constructor assigns it. rain uses both, so rain must only run after that assignment.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * Per-row count as text, chosen from the level flags in onCreate. The same value is shown in
     * every reps view and in DialogInfo.
     */
    static public String timeSerie;

    //checkBox de cada ejercicio

    CircleCheckBox checkBox01,
            checkBox02,
            checkBox03,
            checkBox04,
            checkBox05,
            checkBox06,
            checkBox07,
            checkBox08,
            checkBox09,
            checkBox10,
            checkBox11,
            checkBox12,
            checkBox13,
            checkBox14,
            checkBox15;

    /**
     * Handle to the "Workout" preferences file. This screen only reads the three level flags from
     * it.
     */
    SharedPreferences sp;



    /**
     * The steps run in a fixed order: header resources, level-based timings, per-row data, then
     * views and listeners. The setText and Glide calls read the static fields directly, so moving
     * the data assignments below them would show values left by an earlier instance, or null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Header resources are stored in static fields rather than used directly, because
        // DialogInfo and DialogFinal read the same ids later.
        imagenFondo = R.drawable.hiit_08;
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_PorMusculo_35;


        ImageView bImage = findViewById(R.id.image);
        bImage.setImageResource(imagenFondo);

        TextView RutinaTitulo = findViewById(R.id.titulo);
        RutinaTitulo.setText(textTitulo);

        TextView RutinaDesc = findViewById(R.id.desc);
        RutinaDesc.setText(textDesc);

        // Each flag defaults to false when its key was never written.
        sp = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] NivelNoob = {sp.getBoolean("level1", false)};
        boolean[] NivelBasico = {sp.getBoolean("level2", false)};
        boolean[] NivelIntermedio = {sp.getBoolean("level3", false)};

            // The flags are tested in order level1, level2, level3, and the first true one wins.
            // With level1 false and both level2 and level3 true, the count becomes "30" and the
            // rest "80". If no flag is true, neither field is assigned here. Both then keep
            // whatever the static fields already held in this process, which is null if nothing
            // ever set them.
            if (NivelNoob[0]) {
                timeSerie = "25";
                timePause = "90";

            } else if (NivelBasico[0]) {
                timeSerie = "30";
                timePause = "80";

            } else if (NivelIntermedio[0]) {
                timeSerie = "35";
                timePause = "70";

            }



        // All fifteen slots load the same z12 title, description, preview and video. To change one
        // row, change its four assignments together, since the row text, preview and detail screen
        // all read that slot.
        ejercicio01 = getResources().getString(R.string.z12);
        desc01 = getResources().getString(R.string.Desc_z12);
        gif01 = Gifs.z12;
        video01 = Videos.z12;

        ejercicio02 = getResources().getString(R.string.z12);
        desc02 = getResources().getString(R.string.Desc_z12);
        gif02 = Gifs.z12;
        video02 = Videos.z12;

        ejercicio03 = getResources().getString(R.string.z12);
        desc03 = getResources().getString(R.string.Desc_z12);
        gif03 = Gifs.z12;
        video03 = Videos.z12;

        ejercicio04 = getResources().getString(R.string.z12);
        desc04 = getResources().getString(R.string.Desc_z12);
        gif04 = Gifs.z12;
        video04 = Videos.z12;

        ejercicio05 = getResources().getString(R.string.z12);
        desc05 = getResources().getString(R.string.Desc_z12);
        gif05 = Gifs.z12;
        video05 = Videos.z12;

        ejercicio06 = getResources().getString(R.string.z12);
        desc06 = getResources().getString(R.string.Desc_z12);
        gif06 = Gifs.z12;
        video06 = Videos.z12;

        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = getResources().getString(R.string.z12);
        desc08 = getResources().getString(R.string.Desc_z12);
        gif08 = Gifs.z12;
        video08 = Videos.z12;

        ejercicio09 = getResources().getString(R.string.z12);
        desc09 = getResources().getString(R.string.Desc_z12);
        gif09 = Gifs.z12;
        video09 = Videos.z12;

        ejercicio10 = getResources().getString(R.string.z12);
        desc10 = getResources().getString(R.string.Desc_z12);
        gif10 = Gifs.z12;
        video10 = Videos.z12;

        ejercicio11 = getResources().getString(R.string.z12);
        desc11 = getResources().getString(R.string.Desc_z12);
        gif11 = Gifs.z12;
        video11 = Videos.z12;

        ejercicio12 = getResources().getString(R.string.z12);
        desc12 = getResources().getString(R.string.Desc_z12);
        gif12 = Gifs.z12;
        video12 = Videos.z12;

        ejercicio13 = getResources().getString(R.string.z12);
        desc13 = getResources().getString(R.string.Desc_z12);
        gif13 = Gifs.z12;
        video13 = Videos.z12;

        ejercicio14 = getResources().getString(R.string.z12);
        desc14 = getResources().getString(R.string.Desc_z12);
        gif14 = Gifs.z12;
        video14 = Videos.z12;

        ejercicio15 = getResources().getString(R.string.z12);
        desc15 = getResources().getString(R.string.Desc_z12);
        gif15 = Gifs.z12;
        video15 = Videos.z12;

        // Each title view textNN shows the title from slot NN. A layout without one of these ids
        // would make findViewById return null and setText throw.
        TextView textEjercicio01 = findViewById(R.id.text01);
        textEjercicio01.setText(ejercicio01);

        TextView textEjercicio02 = findViewById(R.id.text02);
        textEjercicio02.setText(ejercicio02);

        TextView textEjercicio03 = findViewById(R.id.text03);
        textEjercicio03.setText(ejercicio03);

        TextView textEjercicio04 = findViewById(R.id.text04);
        textEjercicio04.setText(ejercicio04);

        TextView textEjercicio05 = findViewById(R.id.text05);
        textEjercicio05.setText(ejercicio05);

        TextView textEjercicio06 = findViewById(R.id.text06);
        textEjercicio06.setText(ejercicio06);

        TextView textEjercicio07 = findViewById(R.id.text07);
        textEjercicio07.setText(ejercicio07);

        TextView textEjercicio08 = findViewById(R.id.text08);
        textEjercicio08.setText(ejercicio08);

        TextView textEjercicio09 = findViewById(R.id.text09);
        textEjercicio09.setText(ejercicio09);

        TextView textEjercicio10 = findViewById(R.id.text10);
        textEjercicio10.setText(ejercicio10);

        TextView textEjercicio11 =  findViewById(R.id.text11);
        textEjercicio11.setText(ejercicio11);

        TextView textEjercicio12 = findViewById(R.id.text12);
        textEjercicio12.setText(ejercicio12);

        TextView textEjercicio13 = findViewById(R.id.text13);
        textEjercicio13.setText(ejercicio13);

        TextView textEjercicio14 = findViewById(R.id.text14);
        textEjercicio14.setText(ejercicio14);

        TextView textEjercicio15 = findViewById(R.id.text15);
        textEjercicio15.setText(ejercicio15);

        // Glide loads each preview source into its GifImageView asynchronously, with the request
        // tied to this activity's lifecycle through Glide.with(this).
        GifImageView lblDesaf = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(lblDesaf);

        GifImageView lblDesaf02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(lblDesaf02);

        GifImageView lblDesaf03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(lblDesaf03);

        GifImageView lblDesaf04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(lblDesaf04);

        GifImageView lblDesaf05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(lblDesaf05);

        GifImageView lblDesaf06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(lblDesaf06);

        GifImageView lblDesaf07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(lblDesaf07);

        GifImageView lblDesaf08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(lblDesaf08);

        GifImageView lblDesaf09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(lblDesaf09);

        GifImageView lblDesaf10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(lblDesaf10);

        GifImageView lblDesaf11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(lblDesaf11);

        GifImageView lblDesaf12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(lblDesaf12);

        GifImageView lblDesaf13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(lblDesaf13);

        GifImageView lblDesaf14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(lblDesaf14);

        GifImageView lblDesaf15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(lblDesaf15);

        // Every row shows the same timeSerie value, because the count depends only on the level,
        // not on the exercise.
        final TextView TextReps01 = findViewById(R.id.reps01);
        TextReps01.setText(timeSerie);

        final TextView TextReps02 = findViewById(R.id.reps02);
        TextReps02.setText(timeSerie);

        final TextView TextReps03 = findViewById(R.id.reps03);
        TextReps03.setText(timeSerie);

        final TextView TextReps04 = findViewById(R.id.reps04);
        TextReps04.setText(timeSerie);

        final TextView TextReps05 = findViewById(R.id.reps05);
        TextReps05.setText(timeSerie);

        final TextView TextReps06 = findViewById(R.id.reps06);
        TextReps06.setText(timeSerie);

        final TextView TextReps07 = findViewById(R.id.reps07);
        TextReps07.setText(timeSerie);

        final TextView TextReps08 = findViewById(R.id.reps08);
        TextReps08.setText(timeSerie);

        final TextView TextReps09 = findViewById(R.id.reps09);
        TextReps09.setText(timeSerie);

        final TextView TextReps10 = findViewById(R.id.reps10);
        TextReps10.setText(timeSerie);

        final TextView TextReps11 = findViewById(R.id.reps11);
        TextReps11.setText(timeSerie);

        final TextView TextReps12 = findViewById(R.id.reps12);
        TextReps12.setText(timeSerie);

        final TextView TextReps13 = findViewById(R.id.reps13);
        TextReps13.setText(timeSerie);

        final TextView TextReps14 = findViewById(R.id.reps14);
        TextReps14.setText(timeSerie);

        final TextView TextReps15 = findViewById(R.id.reps15);
        TextReps15.setText(timeSerie);

        // Each row container is the tap target that opens the detail screen for its exercise.
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // A tap on row 01 sends that slot's title, description, preview and video to DetailActCls.
        // These four extras are the only data this screen passes to the detail screen. Rows 02 to
        // 15 repeat the pattern with their own slot.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent01 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                // The extras are read from the static fields when the tap happens. If any later
                // instance's onCreate rewrites those fields, what gets sent changes too.
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);

                // Started without flags, so this activity stays on the back stack beneath the
                // detail screen.
                startActivity(intent01);
            }
        });

        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent02 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent02.putExtra("titulo", ejercicio02);
                intent02.putExtra("desc", desc02);
                intent02.putExtra("gif", gif02);
                intent02.putExtra("video", video02);

                startActivity(intent02);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent03 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent03.putExtra("titulo", ejercicio03);
                intent03.putExtra("desc", desc03);
                intent03.putExtra("gif", gif03);
                intent03.putExtra("video", video03);

                startActivity(intent03);
            }
        });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent04 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent04.putExtra("titulo", ejercicio04);
                intent04.putExtra("desc", desc04);
                intent04.putExtra("gif", gif04);
                intent04.putExtra("video", video04);

                startActivity(intent04);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent05 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent05.putExtra("titulo", ejercicio05);
                intent05.putExtra("desc", desc05);
                intent05.putExtra("gif", gif05);
                intent05.putExtra("video", video05);

                startActivity(intent05);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent06 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent06.putExtra("titulo", ejercicio06);
                intent06.putExtra("desc", desc06);
                intent06.putExtra("gif", gif06);
                intent06.putExtra("video", video06);

                startActivity(intent06);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent07 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent07.putExtra("titulo", ejercicio07);
                intent07.putExtra("desc", desc07);
                intent07.putExtra("gif", gif07);
                intent07.putExtra("video", video07);

                startActivity(intent07);
            }
        });

        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent08 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent08.putExtra("titulo", ejercicio08);
                intent08.putExtra("desc", desc08);
                intent08.putExtra("gif", gif08);
                intent08.putExtra("video", video08);

                startActivity(intent08);
            }
        });

        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent09 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent09.putExtra("titulo", ejercicio09);
                intent09.putExtra("desc", desc09);
                intent09.putExtra("gif", gif09);
                intent09.putExtra("video", video09);

                startActivity(intent09);
            }
        });

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent10 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent10.putExtra("titulo", ejercicio10);
                intent10.putExtra("desc", desc10);
                intent10.putExtra("gif", gif10);
                intent10.putExtra("video", video10);

                startActivity(intent10);
            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent11 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent11.putExtra("titulo", ejercicio11);
                intent11.putExtra("desc", desc11);
                intent11.putExtra("gif", gif11);
                intent11.putExtra("video", video11);

                startActivity(intent11);
            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent12 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent12.putExtra("titulo", ejercicio12);
                intent12.putExtra("desc", desc12);
                intent12.putExtra("gif", gif12);
                intent12.putExtra("video", video12);

                startActivity(intent12);
            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent13 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent13.putExtra("titulo", ejercicio13);
                intent13.putExtra("desc", desc13);
                intent13.putExtra("gif", gif13);
                intent13.putExtra("video", video13);

                startActivity(intent13);
            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent14 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent14.putExtra("titulo", ejercicio14);
                intent14.putExtra("desc", desc14);
                intent14.putExtra("gif", gif14);
                intent14.putExtra("video", video14);

                startActivity(intent14);
            }
        });

        // Row 15 is the last slot. A sixteenth row would need its own fields, view ids, click
        // listener, check box field, listener and a term in the test inside validar.
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent15 = new Intent(M4_4ActivityReps.this, DetailActCls.class);

                intent15.putExtra("titulo", ejercicio15);
                intent15.putExtra("desc", desc15);
                intent15.putExtra("gif", gif15);
                intent15.putExtra("video", video15);

                startActivity(intent15);
            }
        });

        // The close icon calls onBackPressed, so it takes the same finish-then-open-home path as
        // the system back action.
        ImageView ImageClose = findViewById(R.id.buttonClose);
        ImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The menu icon's whole action is to construct a DialogMenu with this activity as its
        // context; no reference to it is kept.
        final ImageView ImageMenu = findViewById(R.id.buttonMenu);
        ImageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M4_4ActivityReps.this);

            }
        });

        // Each tap builds a new DialogInfo. Being an inner class, it needs this activity instance
        // and shows the static timings as they are at tap time.
        ImageView ImageInfo = findViewById(R.id.buttonInfo);
        ImageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new M4_4ActivityReps.DialogInfo(M4_4ActivityReps.this);

            }
        });

        onNewIntent(getIntent());

        // The check boxes are kept in fields rather than locals because validar and doItAgain read
        // and reset them after onCreate returns.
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


        // Every box gets a listener that ignores isChecked and reruns validar. The whole set is
        // rechecked on any change instead of keeping a running count.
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
     * Opens DialogFinal only when all fifteen boxes are checked. Because it runs on every change,
     * the dialog opens on the change that ticks the last unticked box, whatever order the boxes
     * were ticked in. With fourteen boxes ticked, nothing opens.
     */
    public void validar() {

        boolean x01,
                x02,
                x03,
                x04,
                x05,
                x06,
                x07,
                x08,
                x09,
                x10,
                x11,
                x12,
                x13,
                x14,
                x15;

        // Snapshots every box's current state before testing them together.
        x01 = checkBox01.isChecked();
        x02 = checkBox02.isChecked();
        x03 = checkBox03.isChecked();
        x04 = checkBox04.isChecked();
        x05 = checkBox05.isChecked();
        x06 = checkBox06.isChecked();
        x07 = checkBox07.isChecked();
        x08 = checkBox08.isChecked();
        x09 = checkBox09.isChecked();
        x10 = checkBox10.isChecked();
        x11 = checkBox11.isChecked();
        x12 = checkBox12.isChecked();
        x13 = checkBox13.isChecked();
        x14 = checkBox14.isChecked();
        x15 = checkBox15.isChecked();

        // The AND chain short-circuits, so the first unchecked box makes the whole test false.
        if (
                x01 &&
                        x02 &&
                        x03 &&
                        x04 &&
                        x05 &&
                        x06 &&
                        x07 &&
                        x08 &&
                        x09 &&
                        x10 &&
                        x11 &&
                        x12 &&
                        x13 &&
                        x14 &&
                        x15
        ) {
            // The DialogFinal constructor builds and shows its dialog, so creating the object is
            // the whole action.
            new DialogFinal(M4_4ActivityReps.this);
        }



    }


    /**
     * Clears all fifteen boxes so the routine can be done again; DialogFinal's "do it again"
     * button calls it. If setChecked notifies the listeners, validar runs each time. It cannot
     * reopen the final dialog, because box 01 is already unchecked after the first call.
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
     * Overrides back navigation: instead of returning to whatever started this screen, it always
     * opens M4HomeActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intentInfo = new Intent(this, M4HomeActivity.class);
        // finish only marks this activity to close, so the startActivity call after it still runs
        // from this instance.
        finish();
        startActivity(intentInfo);
    }

    /**
     * Fires a burst from the top edge of konfettiView. The emitter runs 5 seconds at 100 per
     * second, about 500 particles. A spread of 360 around angle 90 sends them in every direction.
     * If konfettiView is still null, the start call fails, which is why DialogFinal calls this
     * only after assigning both fields.
     */
    public void rain() {

        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // The position range from Relative(0, 0) to Relative(1, 0) spreads spawn points across the
        // whole top edge. Particle speeds are drawn between 0 and 15.
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());

    }


    /**
     * Bottom-anchored info sheet showing the routine title, description, the level-based count and
     * rest, plus fixed labels and a coach icon.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or the platform throws.
            // Dropping the title leaves only the layout's own content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background set the visible
            // shape instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Set after setContentView, this makes the sheet span the full width while its height
            // follows its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView DialogRutina = dialog.findViewById(R.id.textRutina);
            DialogRutina.setText(textTitulo);

            // This local hides the static textDesc, hence the qualified name on the next line to
            // reach the resource id.
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(M4_4ActivityReps.textDesc);

            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            // Shown as plain text exactly as onCreate left them, so they follow the same level
            // rules.
            textTime.setText(timeSerie);

            TextView textTimeR = dialog.findViewById(R.id.textTimeRest);
            textTimeR.setText(timePause);

            TextView textLevel = dialog.findViewById(R.id.textCoach);
            // The coach line and the time heading get fixed resources, so they are the same for
            // every level.
            textLevel.setText(R.string.espacio);

            TextView textTimeReps = dialog.findViewById(R.id.tittle_time_reps);
            textTimeReps.setText(R.string.hint_reps);

            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            // The OK button only dismisses; setCancelable(true) above also lets the back key close
            // the sheet.
            Button btnAceptar = dialog.findViewById(R.id.buttonOk);
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               dialog.dismiss();
                           }
                       }
            );


            // show runs inside the constructor, so each new DialogInfo appears at once and the
            // object itself is not kept.
            dialog.show();
        }

    }

    /**
     * Completion sheet opened by validar. It has a breathing trophy, buttons to close, start the
     * cool-down, reset the boxes or share, and two confetti effects.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Same window setup as DialogInfo, so both sheets slide in from the bottom with the
            // shared DialogAnimation style.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView DialogRutina = dialog.findViewById(R.id.tTittle);
            DialogRutina.setText(textTitulo);

            TextView TextDesc = dialog.findViewById(R.id.tDesc);
            TextDesc.setText(textDesc);

            // The trophy runs the breath animation from the moment the dialog is built.
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation animation = AnimationUtils.loadAnimation(context,R.anim.breath);
            trofeo.startAnimation(animation);

            Button btnAceptar = dialog.findViewById(R.id.buttonSalir);
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  dialog.dismiss();
                                              }
                                          }
            );

            // The cool-down button starts CoolDownAct from the passed context but leaves this
            // dialog open.
            Button btnCoold = dialog.findViewById(R.id.buttonStretching);
            btnCoold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            // Resets every box before dismissing, so the next completion needs every row ticked
            // again.
            Button btnDoItAgain = dialog.findViewById(R.id.DoItAgain);
            btnDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            // Share sends the url_App string as plain text through the system chooser, titled
            // "Share with".
            ImageButton btnShare = dialog.findViewById(R.id.buttonShare);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });


            Drawable d2 = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigned to the field, not a local, so rain can use the logo shape later in this
            // constructor.
            drawableShape = new Shape.DrawableShape(d2, true);

            // Each new DialogFinal repoints the field to the view inside its own dialog, so rain
            // and the tap handler always target the most recent dialog.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // The tap party runs 5 seconds at 50 per second, about 250 particles. It aims at angle
            // 270 with a 90 spread, at speeds 1 to 5, and each particle lives 2000 ms. Shapes are
            // rectangles of ratio .2 plus the logo, spawned across the top edge from (0, 0) to (1,
            // 0).
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Every tap on the confetti view starts the same prebuilt party again, so repeated
            // taps add new bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // Runs only after konfettiView and drawableShape are assigned above, which rain
            // depends on. The burst is started before show is called.
            rain();

            // As with DialogInfo, the dialog appears from the constructor and nothing keeps the
            // DialogFinal object.
            dialog.show();
        }

    }

}
