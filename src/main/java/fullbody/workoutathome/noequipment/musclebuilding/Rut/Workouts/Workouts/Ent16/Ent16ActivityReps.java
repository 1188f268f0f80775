/*
 * Shows a fixed list of fifteen exercises for one workout, lets the user tick each one as done,
 * and celebrates once all are ticked. onCreate reads a difficulty flag from the "Workout"
 * preferences to pick the work and rest values, fills static fields with each exercise's name,
 * description, gif and video, and binds them to fifteen numbered rows whose taps open a detail
 * screen. Every checkbox change calls validar, which opens DialogFinal once all fifteen are
 * checked. That dialog can reset the boxes through doItAgain, open a cool-down screen, share text,
 * or fire confetti through rain. The static fields filled in onCreate are the shared state that
 * the click handlers and both dialogs read later, so onCreate must run before any of them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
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
 * Activity for one routine; exercise slot NN ties the fields ejercicioNN, descNN, gifNN and
 * videoNN to the layout views textNN, gifNN, repsNN, layoutEjerNN and circle_check_boxN (the
 * checkbox ids are not zero padded).
 */
public class Ent16ActivityReps extends AppCompatActivity {
    SharedPreferences sp;
    /**
     * Value shown in every row's reps label and as the exercise value in DialogInfo; set only from
     * the level flags in onCreate, so it keeps its earlier value, or null before any assignment,
     * when no flag is true.
     */
    public static String timeSerie;
    /**
     * Rest value shown only in DialogInfo; it follows the same level rule as timeSerie and has the
     * same null case.
     */
    public static String timePause;
    /**
     * Resource ids rather than text; they are static, so they outlive this activity instance and
     * are overwritten by each onCreate before the dialogs read them.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * The fifteen completion boxes; validar reads all of them and doItAgain clears all of them, so
     * a sixteenth box would need adding to both.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07,
            checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;


    /**
     * Starts null and is assigned inside each DialogFinal; rain starts its party on this view, so
     * rain only works after a DialogFinal has set it.
     */
    KonfettiView konfettiView = null;
    /**
     * Starts null and is assigned inside each DialogFinal; both confetti parties include it as one
     * of their shapes.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Static exercise names, filled from string resources in onCreate and read when a row is
     * tapped, so a tap sends whatever these hold at that moment.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Static gif sources copied from Gifs; each is passed to Glide for its row and to the detail
     * screen under the "gif" key.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Static video values copied from Videos; they are never displayed here, only forwarded to the
     * detail screen under the "video" key.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Builds the whole screen in one pass: header, level values, exercise data, row views, click
     * handlers and checkbox listeners, in that order, because the handlers and dialogs read the
     * fields filled earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These four ids identify this routine; DialogInfo and DialogFinal show textTitulo and
        // textDesc, while textCoach is assigned but not read in this class.
        imagenFondo = R.drawable.clases_16;
        textTitulo = R.string.clases_16;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);

        // Private preferences file "Workout"; the level keys read below default to false when
        // absent.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);

        // Each flag is read once into a one-element array; only index 0 is ever used.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The checks run in order, so if several flags are true the first one wins; with level1
        // and level3 both true the values are "15" and "65".
        if (level1[0]) {
            timeSerie = "15";
            timePause = "65";
        } else if (level2[0]) {
            // For level2, every one of the fifteen reps labels shows "20" and DialogInfo shows
            // "20" work and "60" rest.
            timeSerie = "20";
            timePause = "60";
        } else if (level3[0]){
            timeSerie = "25";
            timePause = "50";
        }

        // Slot 01 takes its name and description from string resources and its gif and video from
        // the static fields of Gifs and Videos; the resource keys are not sequential (z50, z51,
        // z53, z62 and so on), so each slot has to be edited by hand.
        ejercicio01 = this.getResources().getString(R.string.z50);
        desc01 = this.getResources().getString(R.string.Desc_z50);
        gif01 = Gifs.z50;
        video01 = Videos.z50;

        ejercicio02 = this.getResources().getString(R.string.z51);
        desc02 = this.getResources().getString(R.string.Desc_z51);
        gif02 = Gifs.z51;
        video02 = Videos.z51;

        ejercicio03 = this.getResources().getString(R.string.z53);
        desc03 = this.getResources().getString(R.string.Desc_z53);
        gif03 = Gifs.z53;
        video03 = Videos.z53;

        ejercicio04 = this.getResources().getString(R.string.z62);
        desc04 = this.getResources().getString(R.string.Desc_z62);
        gif04 = Gifs.z62;
        video04 = Videos.z62;

        ejercicio05 = this.getResources().getString(R.string.z65);
        desc05 = this.getResources().getString(R.string.Desc_z65);
        gif05 = Gifs.z65;
        video05 = Videos.z65;

        ejercicio06 = this.getResources().getString(R.string.z66);
        desc06 = this.getResources().getString(R.string.Desc_z66);
        gif06 = Gifs.z66;
        video06 = Videos.z66;

        ejercicio07 = this.getResources().getString(R.string.z67);
        desc07 = this.getResources().getString(R.string.Desc_z67);
        gif07 = Gifs.z67;
        video07 = Videos.z67;

        ejercicio08 = this.getResources().getString(R.string.z68);
        desc08 = this.getResources().getString(R.string.Desc_z68);
        gif08 = Gifs.z68;
        video08 = Videos.z68;

        ejercicio09 = this.getResources().getString(R.string.z69);
        desc09 = this.getResources().getString(R.string.Desc_z69);
        gif09 = Gifs.z69;
        video09 = Videos.z69;

        ejercicio10 = this.getResources().getString(R.string.z71);
        desc10 = this.getResources().getString(R.string.Desc_z71);
        gif10 = Gifs.z71;
        video10 = Videos.z71;

        ejercicio11 = this.getResources().getString(R.string.z72);
        desc11 = this.getResources().getString(R.string.Desc_z72);
        gif11 = Gifs.z72;
        video11 = Videos.z72;

        ejercicio12 = this.getResources().getString(R.string.z74);
        desc12 = this.getResources().getString(R.string.Desc_z74);
        gif12 = Gifs.z74;
        video12 = Videos.z74;

        ejercicio13 = this.getResources().getString(R.string.z76);
        desc13 = this.getResources().getString(R.string.Desc_z76);
        gif13 = Gifs.z76;
        video13 = Videos.z76;

        ejercicio14 = this.getResources().getString(R.string.z77);
        desc14 = this.getResources().getString(R.string.Desc_z77);
        gif14 = Gifs.z77;
        video14 = Videos.z77;

        ejercicio15 = this.getResources().getString(R.string.z78);
        desc15 = this.getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;


        ((TextView) this.findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) this.findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) this.findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) this.findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) this.findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) this.findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) this.findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) this.findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) this.findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) this.findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) this.findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) this.findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) this.findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) this.findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) this.findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each gif field into its row's GifImageView and is bound to this activity's
        // lifecycle through with(this).
        GifImageView gif01img = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01img);
        GifImageView gif02img = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02img);
        GifImageView gif03img = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03img);
        GifImageView gif04img = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04img);
        GifImageView gif05img = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05img);
        GifImageView gif06img = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06img);
        GifImageView gif07img = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07img);
        GifImageView gif08img = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08img);
        GifImageView gif09img = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09img);
        GifImageView gif10img = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10img);
        GifImageView gif11img = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11img);
        GifImageView gif12img = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12img);
        GifImageView gif13img = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13img);
        GifImageView gif14img = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14img);
        GifImageView gif15img = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15img);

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


        // Each whole row layout, not just its text, is the tap target that opens the detail
        // screen.
        LinearLayout ejerLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        
        // Each row listener builds an explicit intent to DetailActCls carrying four string extras;
        // extras are looked up by key, so the keys "titulo", "desc", "gif" and "video" must stay
        // identical in all fifteen handlers.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer-class this is needed because plain this inside the anonymous listener
                // is the listener itself, not a Context.
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                // Every tap starts a new DetailActCls instance on top of this one, so this screen
                // and its checkbox state stay underneath.
                startActivity(intent);
            }
        });

        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent16ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // The close icon goes through onBackPressed, so it also finishes this screen and opens
            // WokoutsActivity instead of simply returning to the previous screen.
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new DialogMenu is created on each tap, given this activity as its context; the
                // reference is not kept.
                new DialogMenu(Ent16ActivityReps.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The inner class needs an enclosing instance, so it is created through this
                // activity; its constructor builds and shows the dialog itself.
                new Ent16ActivityReps.DialogInfo(Ent16ActivityReps.this);
            }
        });
        // This class does not override onNewIntent, so the call runs the inherited handler with
        // the intent that launched this activity.
        onNewIntent(getIntent());


        // The checkboxes are looked up after the click handlers are set; they must be assigned
        // before any listener or validar call, which all happen on later user input.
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

        // All fifteen listeners ignore isChecked and call validar, which rechecks every box, so
        // the order in which boxes are ticked does not matter.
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
     * Runs after every checkbox change. The chained && stops at the first unchecked box, so the
     * dialog opens only when all fifteen are checked; each move from fourteen to fifteen checked
     * opens a new DialogFinal, so unticking and reticking one box shows it again.
     */
    public void validar() {

        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){

            // The constructor shows the dialog and the instance is not kept.
            new Ent16ActivityReps.DialogFinal(Ent16ActivityReps.this);
        }
    }

    /**
     * Called from the "do it again" button of DialogFinal. If setChecked fires the listeners,
     * validar runs each time, but it cannot open another dialog because at least one box is
     * already unchecked.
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
     * Bottom sheet-style dialog that shows this routine's title, description and the work and rest
     * values; it is non-static so it can read the outer activity's fields.
     */
    public class DialogInfo {
        /**
         * Everything happens in the constructor: it styles the window, fills the views from the
         * static fields and shows the dialog, so creating an instance is enough to display it.
         */
        DialogInfo(Context context) {
            final Dialog info = new Dialog(context);
            // Window features must be requested before setContentView, otherwise Android throws
            // when the content is set, so this line has to stay above it.
            info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses the dialog as well as the OK button.
            info.setCancelable(true);
            // The transparent window background lets the dialog layout's own background and shape
            // show instead of the default dialog frame.
            info.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            info.setContentView(R.layout.dialog_info);
            // Full width and content height; this has to follow setContentView so that the
            // content's layout does not reset it.
            info.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            info.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Pinned to the bottom edge, with the DialogAnimation style set just above for its
            // enter and exit motion.
            info.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)info.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView)info.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)info.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)info.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)info.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView)info.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            // The OK button only dismisses; no state in the activity changes.
            Button ok = (Button)info.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.dismiss();
                }
            });
            info.show();
        }
    }

    /**
     * Completion dialog shown by validar. Besides its buttons, it sets the activity's konfettiView
     * and drawableShape fields, which both confetti parties depend on.
     */
    public class DialogFinal {
        DialogFinal(Context context) {
            // The same window setup as DialogInfo: no title requested before the content is set,
            // transparent background, full width, bottom gravity and the DialogAnimation style.
            final Dialog info = new Dialog(context);
            info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            info.setCancelable(true);
            info.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            info.setContentView(R.layout.dialog_final);
            info.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            info.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            info.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)info.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView)info.findViewById(R.id.tDesc)).setText(textDesc);
            // The trophy image gets the breath animation as soon as the dialog is built.
            ImageView trofeo = info.findViewById(R.id.trofeo);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            // Leave only dismisses the dialog; the checkboxes stay checked, so ticking a box off
            // and on again reopens this dialog.
            Button buttonSalir = (Button)info.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.dismiss();
                }
            });

            // Opens CoolDownAct through the dialog's context while leaving this dialog open
            // underneath.
            Button buttonStretching = (Button)info.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            // Clears all fifteen boxes and closes the dialog so the routine can be done again on
            // the same screen.
            Button DoItAgain = (Button)info.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // doItAgain runs before dismiss; either order leaves all boxes unchecked,
                    // since validar cannot fire the dialog with any box unchecked.
                    doItAgain();
                    info.dismiss();
                }
            });

            // Sends plain text through the system chooser, titled "Share with"; the text is the
            // url_App string resource.
            ImageButton buttonShare = (ImageButton)info.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent = new Intent(Intent.ACTION_SEND);
                    myIntent.setType("text/plain");
                    String body = context.getResources().getString(R.string.url_App);
                    myIntent.putExtra(Intent.EXTRA_TEXT, body);
                    context.startActivity(Intent.createChooser(myIntent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape, so confetti pieces can include the logo
            // beside the plain shapes.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);

            // Assigned to the activity field, not a local, because rain reads drawableShape and
            // runs after this line.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Also an activity field; a second DialogFinal replaces it, so rain always targets the
            // latest dialog's view.
            konfettiView = (KonfettiView) info.findViewById(R.id.konfettiView);

            // Tap burst: 50 pieces per second for 5 seconds, 250 pieces in all, each living 2000
            // ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90 degree spread, speeds between 1 and 5, thin rectangles plus the
            // logo shape, emitted along the whole top edge from relative x 0 to 1 at y 0.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();


            // Each tap on the confetti view starts the same party again, so repeated taps stack
            // bursts.
            konfettiView.setOnClickListener(view -> konfettiView.start(party));


            // rain must come after konfettiView and drawableShape are assigned above, or it would
            // use the null or older values; the view already belongs to the dialog content, so the
            // confetti can start before show.
            rain();
            info.show();
        }
    }
    /**
     * Back does not return to the previous screen: it finishes this activity and starts
     * WokoutsActivity, both for the system back action and for the close icon.
     */
    @Override
    public void onBackPressed() {
        // finish is called first, but the new activity is still started afterwards from this
        // activity's context.
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * Opening burst for DialogFinal: 100 pieces per second for 5 seconds, 500 pieces in all,
     * spread 360 degrees at speeds from 0 to 15, from the full top edge, using squares, circles
     * and the logo shape.
     */
    public void rain() {
        // Four colour ints passed to the party in this order.
        int[] colors = {16572810, 16740973, 16003181, 11832815};

        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Position.Relative(0,0).between(Relative(1,0)) spreads the emitter over the whole top
        // edge, matching the tap burst in DialogFinal.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(colors[0], colors[1], colors[2], colors[3]))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Starts on the konfettiView field, so it must only be called after a DialogFinal has
        // assigned it; the field starts as null.
        konfettiView.start(party);
    }
}
