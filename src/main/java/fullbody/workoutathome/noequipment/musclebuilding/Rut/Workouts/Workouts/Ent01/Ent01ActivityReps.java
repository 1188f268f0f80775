/*
 * Shows a fixed list of fifteen exercises as a checklist screen locked to portrait. onCreate reads
 * the chosen level from the "Workout" preferences to pick a series value and a pause value. It
 * fills static fields with each exercise's name, description, gif and video, and binds them to
 * fifteen rows; tapping a row opens a detail screen. Every circle checkbox calls validar, which
 * opens the DialogFinal completion dialog once all fifteen are checked. That dialog can reset the
 * boxes through doItAgain, start a cool-down screen, share a text, or fire confetti through rain.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01;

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
 * Screen state lives in static fields. Values written by one instance stay visible to later
 * instances and to the inner dialog classes until onCreate overwrites them.
 */
public class Ent01ActivityReps extends AppCompatActivity {


    /**
     * These hold resource ids, not content: imagenFondo is a drawable id and the three below are
     * string ids. All four are set in onCreate, and DialogInfo and DialogFinal read the title and
     * description ids again later.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    //Activity Cls property
    public static String ejercicio01; public static String ejercicio02; public static String ejercicio03; public static String ejercicio04; public static String ejercicio05; public static String ejercicio06; public static String ejercicio07; public static String ejercicio08;
    /**
     * Slots 01 to 15 are parallel. The same number in ejercicio, desc, gif and video always
     * describes one exercise; onCreate sets the four together and that row's click handler sends
     * them together.
     */
    public static String ejercicio09; public static String ejercicio10; public static String ejercicio11; public static String ejercicio12; public static String ejercicio13; public static String ejercicio14; public static String ejercicio15;

    /**
     * Descriptions are not shown on this screen; they only travel as the "desc" extra when a row
     * is tapped.
     */
    public static String desc01; public static String desc02; public static String desc03; public static String desc04; public static String desc05; public static String desc06; public static String desc07; public static String desc08;
    public static String desc09; public static String desc10; public static String desc11; public static String desc12; public static String desc13; public static String desc14; public static String desc15;

    /**
     * Gif values come from the Gifs constants and are passed straight to Glide as load sources for
     * each row's GifImageView, and also as the "gif" extra.
     */
    public static String gif01; public static String gif02; public static String gif03; public static String gif04; public static String gif05; public static String gif06; public static String gif07; public static String gif08;
    public static String gif09; public static String gif10; public static String gif11; public static String gif12; public static String gif13; public static String gif14; public static String gif15;

    /**
     * Video values are never displayed here; they only travel as the "video" extra to
     * DetailActCls.
     */
    public static String video01; public static String video02; public static String video03; public static String video04; public static String video05; public static String video06; public static String video07; public static String video08;
    public static String video09; public static String video10; public static String video11; public static String video12; public static String video13; public static String video14; public static String video15;

    // Time and pause properties
    public static String timeSerie;
    /**
     * Both values are strings chosen by level in onCreate. timeSerie fills every row's count label
     * and the info dialog, while timePause is shown only in DialogInfo.
     */
    public static String timePause;


    /**
     * These are fields rather than locals because validar and doItAgain read and reset them after
     * onCreate has returned.
     */
    CircleCheckBox checkBox01; CircleCheckBox checkBox02; CircleCheckBox checkBox03; CircleCheckBox checkBox04; CircleCheckBox checkBox05; CircleCheckBox checkBox06; CircleCheckBox checkBox07; CircleCheckBox checkBox08; CircleCheckBox checkBox09;
    CircleCheckBox checkBox10; CircleCheckBox checkBox11; CircleCheckBox checkBox12; CircleCheckBox checkBox13; CircleCheckBox checkBox14; CircleCheckBox checkBox15;

    /**
     * Opened in onCreate on the private "Workout" file and only read here, for the three level
     * flags.
     */
    SharedPreferences sp;
    /**
     * Starts null and is assigned only inside DialogFinal; rain starts its party on this view, so
     * rain must not run before a DialogFinal has set it.
     */
    KonfettiView konfettiView = null;
    /**
     * Built from the app logo in DialogFinal and reused by both the tap-triggered burst and rain,
     * so the logo piece looks the same in both.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass, and the order matters. The level values and exercise
     * slots must be set before the TextViews, Glide loads and click handlers use them. Every
     * checkbox must also be found before any listener can call validar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has to run before setContentView and any findViewById call.
        super.onCreate( savedInstanceState );
        // Fixes the screen to portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // activity_clase_reps must contain every id looked up below. A missing one makes
        // findViewById return null, and the next call on it throws.
        setContentView( R.layout.activity_clase_reps );

        // Stored statically so both dialogs can show the same title and description as this
        // header.
        imagenFondo = (R.drawable.clases_01);
        textTitulo = (R.string.clases_01);
        textDesc = (R.string.Desc_workouts);
        textCoach = (R.string.coach_workout);

        ImageView imageClase = findViewById(R.id.image);
        imageClase.setImageResource(imagenFondo);
        TextView tittle_clase = findViewById(R.id.titulo);
        tittle_clase.setText( textTitulo );
        TextView desc_clase = findViewById(R.id.desc);
        desc_clase.setText( textDesc );



        // Missing keys fall back to false, so a fresh install has no level flag set.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag sits in a one-element array and is only read through index 0.
        boolean[] level1 = {sp.getBoolean( "level1", false )};
        boolean[] level2 = {sp.getBoolean( "level2", false )};
        boolean[] level3 = {sp.getBoolean( "level3", false )};




        //Time and pause properties, by level
        if (level1[0]){
            timeSerie = "15";
            timePause = "65";
        } else if (level2[0]){
            timeSerie = "20";
            timePause = "60";
        }  else if (level3[0]){
            timeSerie = "25";
            timePause = "50";
        }

        
         //Properties
        ejercicio01 = getResources().getString( R.string.z02 );
        desc01 = getResources().getString( R.string.Desc_z02 );
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString( R.string.z15 );
        desc02 = getResources().getString( R.string.Desc_z15 );
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString( R.string.z23 );
        desc03 = getResources().getString( R.string.Desc_z23 );
        gif03 = Gifs.z23;
        video03 = Videos.z23;

        ejercicio04 = getResources().getString( R.string.z33 );
        desc04 = getResources().getString( R.string.Desc_z33 );
        gif04 = Gifs.z33;
        video04 = Videos.z33;

        ejercicio05 = getResources().getString( R.string.z38 );
        desc05 = getResources().getString( R.string.Desc_z38 );
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString( R.string.z43 );
        desc06 = getResources().getString( R.string.Desc_z43 );
        gif06 = Gifs.z43;
        video06 = Videos.z43;

        ejercicio07 = getResources().getString( R.string.z45 );
        desc07 = getResources().getString( R.string.Desc_z45 );
        gif07 = Gifs.z45;
        video07 = Videos.z45;

        ejercicio08 = getResources().getString( R.string.z52 );
        desc08 = getResources().getString( R.string.Desc_z52 );
        gif08 = Gifs.z52;
        video08 = Videos.z52;

        ejercicio09 = getResources().getString( R.string.z60);
        desc09 = getResources().getString( R.string.Desc_z60 );
        gif09 = Gifs.z60;
        video09 = Videos.z60;

        ejercicio10 = getResources().getString( R.string.z61);
        desc10 = getResources().getString( R.string.Desc_z61 );
        gif10 = Gifs.z61;
        video10 = Videos.z61;

        ejercicio11 = getResources().getString( R.string.z65);
        desc11 = getResources().getString( R.string.Desc_z65 );
        gif11 = Gifs.z65;
        video11 = Videos.z65;

        ejercicio12 = getResources().getString( R.string.z70);
        desc12 = getResources().getString( R.string.Desc_z70 );
        gif12 = Gifs.z70;
        video12 = Videos.z70;

        ejercicio13 = getResources().getString( R.string.z78);
        desc13 = getResources().getString( R.string.Desc_z78 );
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString( R.string.z80);
        desc14 = getResources().getString( R.string.Desc_z80 );
        gif14 = Gifs.z80;
        video14 = Videos.z80;

        ejercicio15 = getResources().getString( R.string.z95 );
        desc15 = getResources().getString( R.string.Desc_z95 );
        gif15 = Gifs.z95;
        video15 = Videos.z95;

        //Title ejercicios
        TextView text01 = (TextView)findViewById(R.id.text01);
        TextView text02 = (TextView)findViewById(R.id.text02);
        TextView text03 = (TextView)findViewById(R.id.text03);
        TextView text04 = (TextView)findViewById(R.id.text04);
        TextView text05 = (TextView)findViewById(R.id.text05);
        TextView text06 = (TextView)findViewById(R.id.text06);
        TextView text07 = (TextView)findViewById(R.id.text07);
        TextView text08 = (TextView)findViewById(R.id.text08);
        TextView text09 = (TextView)findViewById(R.id.text09);
        TextView text10 = (TextView)findViewById(R.id.text10);
        TextView text11 = (TextView)findViewById(R.id.text11);
        TextView text12 = (TextView)findViewById(R.id.text12);
        TextView text13 = (TextView)findViewById(R.id.text13);
        TextView text14 = (TextView)findViewById(R.id.text14);
        TextView text15 = (TextView)findViewById(R.id.text15);

        // Row n gets ejercicio n. The shared number is the only link between a visible row and its
        // data.
        text01.setText(ejercicio01);
        text02.setText(ejercicio02);
        text03.setText(ejercicio03);
        text04.setText(ejercicio04);
        text05.setText(ejercicio05);
        text06.setText(ejercicio06);
        text07.setText(ejercicio07);
        text08.setText(ejercicio08);
        text09.setText(ejercicio09);
        text10.setText(ejercicio10);
        text11.setText(ejercicio11);
        text12.setText(ejercicio12);
        text13.setText(ejercicio13);
        text14.setText(ejercicio14);
        text15.setText(ejercicio15);

        // Glide loads each row's animation asynchronously. with(this) ties the request to this
        // activity's lifecycle, so pending loads are dropped when the activity is destroyed.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);


         //Time properties
        TextView time01 = findViewById(R.id.reps01);
        TextView time02 = findViewById(R.id.reps02);
        TextView time03 = findViewById(R.id.reps03);
        TextView time04 = findViewById(R.id.reps04);
        TextView time05 = findViewById(R.id.reps05);
        TextView time06= findViewById(R.id.reps06);
        TextView time07 = findViewById(R.id.reps07);
        TextView time08 = findViewById(R.id.reps08);
        TextView time09 = findViewById(R.id.reps09);
        TextView time10 = findViewById(R.id.reps10);
        TextView time11 = findViewById(R.id.reps11);
        TextView time12= findViewById(R.id.reps12);
        TextView time13 = findViewById(R.id.reps13);
        TextView time14 = findViewById(R.id.reps14);
        TextView time15 = findViewById(R.id.reps15);


        time01.setText(timeSerie);
        time02.setText(timeSerie);
        time03.setText(timeSerie);
        time04.setText(timeSerie);
        time05.setText(timeSerie);
        time06.setText(timeSerie);
        time07.setText(timeSerie);
        time08.setText(timeSerie);
        time09.setText(timeSerie);
        time10.setText(timeSerie);
        time11.setText(timeSerie);
        time12.setText(timeSerie);
        time13.setText(timeSerie);
        time14.setText(timeSerie);
        time15.setText(timeSerie);

        //Layout ejercicios

        LinearLayout else01 = findViewById(R.id.layoutEjer01);
        LinearLayout else02 = findViewById(R.id.layoutEjer02);
        LinearLayout else03 = findViewById(R.id.layoutEjer03);
        LinearLayout else04 = findViewById(R.id.layoutEjer04);
        LinearLayout else05 = findViewById(R.id.layoutEjer05);
        LinearLayout else06 = findViewById(R.id.layoutEjer06);
        LinearLayout else07 = findViewById(R.id.layoutEjer07);
        LinearLayout else08 = findViewById(R.id.layoutEjer08);
        LinearLayout else09 = findViewById(R.id.layoutEjer09);
        LinearLayout else10 = findViewById(R.id.layoutEjer10);
        LinearLayout else11 = findViewById(R.id.layoutEjer11);
        LinearLayout else12 = findViewById(R.id.layoutEjer12);
        LinearLayout else13 = findViewById(R.id.layoutEjer13);
        LinearLayout else14 = findViewById(R.id.layoutEjer14);
        LinearLayout else15 = findViewById(R.id.layoutEjer15);


            // Each handler reads the static slots at tap time, not at registration, so it sends
            // whatever values the fields hold when tapped. The extra keys titulo, desc, gif and
            // video are what DetailActCls receives.
            else01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Ent01ActivityReps.this names the outer activity; a plain this inside the
                    // anonymous listener would be the listener itself.
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio01);
                    intent.putExtra("desc", desc01);
                    intent.putExtra("gif", gif01);
                    intent.putExtra("video", video01);
                    startActivity(intent);
                }
            });

            else02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio02);
                    intent.putExtra("desc", desc02);
                    intent.putExtra("gif", gif02);
                    intent.putExtra("video", video02);
                    startActivity(intent);
                }
            });

            else03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio03);
                    intent.putExtra("desc", desc03);
                    intent.putExtra("gif", gif03);
                    intent.putExtra("video", video03);
                    startActivity(intent);

                }
            });

            else04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio04);
                    intent.putExtra("desc", desc04);
                    intent.putExtra("gif", gif04);
                    intent.putExtra("video", video04);
                    startActivity(intent);

                }
            });

            else05.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio05);
                    intent.putExtra("desc", desc05);
                    intent.putExtra("gif", gif05);
                    intent.putExtra("video", video05);
                    startActivity(intent);

                }
            });

            else06.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio06);
                    intent.putExtra("desc", desc06);
                    intent.putExtra("gif", gif06);
                    intent.putExtra("video", video06);
                    startActivity(intent);

                }
            });

            else07.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio07);
                    intent.putExtra("desc", desc07);
                    intent.putExtra("gif", gif07);
                    intent.putExtra("video", video07);
                    startActivity(intent);

                }
            });

            else08.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio08);
                    intent.putExtra("desc", desc08);
                    intent.putExtra("gif", gif08);
                    intent.putExtra("video", video08);
                    startActivity(intent);

                }
            });

            else09.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio09);
                    intent.putExtra("desc", desc09);
                    intent.putExtra("gif", gif09);
                    intent.putExtra("video", video09);
                    startActivity(intent);

                }
            });

            else10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio10);
                    intent.putExtra("desc", desc10);
                    intent.putExtra("gif", gif10);
                    intent.putExtra("video", video10);
                    startActivity(intent);

                }
            });

            else11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio11);
                    intent.putExtra("desc", desc11);
                    intent.putExtra("gif", gif11);
                    intent.putExtra("video", video11);
                    startActivity(intent);

                }
            });

            else12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio12);
                    intent.putExtra("desc", desc12);
                    intent.putExtra("gif", gif12);
                    intent.putExtra("video", video12);
                    startActivity(intent);

                }
            });

            else13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio13);
                    intent.putExtra("desc", desc13);
                    intent.putExtra("gif", gif13);
                    intent.putExtra("video", video13);
                    startActivity(intent);

                }
            });

            else14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio14);
                    intent.putExtra("desc", desc14);
                    intent.putExtra("gif", gif14);
                    intent.putExtra("video", video14);
                    startActivity(intent);

                }
            });

            // This is the last row. A sixteenth exercise would need new slot fields, a layout row,
            // a checkbox, a listener and another term in validar.
            else15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Ent01ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio15);
                    intent.putExtra("desc", desc15);
                    intent.putExtra("gif", gif15);
                    intent.putExtra("video", video15);
                    startActivity(intent);

                }
            });
        
        // The close icon goes through onBackPressed, so it gets the same
        // finish-and-open-workout-list behaviour as the system back action.
        ImageView buttonClose = (ImageView) findViewById( R.id.buttonClose);
        buttonClose.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );

        ImageView buttonMenu = (ImageView) findViewById( R.id.buttonMenu );
        buttonMenu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new DialogMenu is not stored; only the constructor call happens here.
                DialogMenu dialogMenu = new DialogMenu( Ent01ActivityReps.this );
            }
        } );

        ImageView buttonInfo = (ImageView) findViewById( R.id.buttonInfo );
        buttonInfo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // the whole action.
                DialogInfo dialogInfo = new DialogInfo(Ent01ActivityReps.this);
            }
        } );

        // Passes the launch intent to onNewIntent. This class has no override of it, so the
        // inherited Activity method receives the intent.
        final Intent mIntent = getIntent();
        onNewIntent( mIntent );


        // Checkbox ids use unpadded numbers, box1 to box15, unlike the padded ids above. All
        // fifteen are assigned before any listener is set because validar reads every one.
        checkBox01 = (CircleCheckBox) this.findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) this.findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) this.findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) this.findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) this.findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) this.findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) this.findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) this.findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) this.findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) this.findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) this.findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) this.findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) this.findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) this.findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) this.findViewById(R.id.circle_check_box15);


        // Every box gets an identical listener that ignores isChecked and calls validar, so
        // checking or unchecking any box reruns the full test.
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
     * Opens a new DialogFinal only when all fifteen boxes are checked; the && chain stops at the
     * first unchecked box. Because it runs on every change, unchecking and then rechecking one box
     * after completion opens another completion dialog.
     */
    public void validar(){
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() &&
                checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()
        ){
            // DialogFinal is an inner class, so this activity becomes its outer instance. That
            // lets its buttons call doItAgain on these same checkboxes and lets it call rain.
            Ent01ActivityReps.DialogFinal dialogFinal = new Ent01ActivityReps.DialogFinal(this);

        }

    }

    /**
     * Unchecks every box so the checklist can be repeated. If setChecked notifies the listener,
     * each call runs validar, which finds unchecked boxes and opens nothing.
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

    /** ****************************************************************************************************************************************************
     * INICIA CODIGO DIALOG INFO
     * **************************************************************************************************************************************************** */


    public class DialogInfo {
        /**
         * Builds a full-width sheet anchored to the bottom from dialog_info and shows it at once.
         * It repeats the screen title and description plus the level's timeSerie and timePause, so
         * it relies on onCreate having set those statics first. An unset level shows as empty or
         * as values left from an earlier run.
         */
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, back or an outside tap closes it as well as the OK
            // button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background define the
            // visible shape instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Width matches the screen and height wraps the content; together with the bottom
            // gravity below, the sheet sits along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tittle_infoTitle = (TextView)dialog.findViewById(R.id.textRutina);
            tittle_infoTitle.setText(textTitulo);
            TextView tittle_info = (TextView)dialog.findViewById(R.id.textDesc);
            tittle_info.setText(textDesc);
            TextView text_time = (TextView)dialog.findViewById(R.id.textTimeEx);
            text_time.setText(timeSerie);
            TextView text_break = (TextView)dialog.findViewById(R.id.textTimeRest);
            text_break.setText(timePause);
            TextView time_break = (TextView)dialog.findViewById(R.id.tittle_time_reps);
            // The label above the series value is set to the reps hint text, matching this reps
            // screen.
            time_break.setText(R.string.hint_reps);

            ImageView coachImag = (ImageView)dialog.findViewById(R.id.ImgCoach);
            coachImag.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();



        }


    }

    /** ****************************************************************************************************************************************************
     * TERMINA CODIGO DIALOG INFO
     * **************************************************************************************************************************************************** */

    @Override
    public void onBackPressed() {
        // finish runs before startActivity, so this screen is closed and a fresh WokoutsActivity
        // is started. super.onBackPressed is not called, so the default back handling is skipped.
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }


    /** ****************************************************************************************************************************************************
     * INICIA CODIGO DIALOG FINAL
     * **************************************************************************************************************************************************** */


    public class DialogFinal {

        /**
         * Builds and shows the completion sheet. Besides the title and description it wires four
         * buttons: exit only dismisses; stretching starts CoolDownAct and leaves the dialog open;
         * do-again resets the checklist and then dismisses; share opens a chooser. It assigns
         * drawableShape and konfettiView, which rain needs, and starts the rain before showing the
         * dialog.
         */
        DialogFinal (final Context context) {

            // The window setup matches DialogInfo: no title, transparent frame, full width, bottom
            // gravity and the DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_final must provide tTittle, tDesc, trofeo, the four buttons and konfettiView,
            // since each is used without a null check.
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tittle_infoTitle = (TextView)dialog.findViewById(R.id.tTittle);
            tittle_infoTitle.setText(textTitulo);

            TextView tittle_info = (TextView)dialog.findViewById(R.id.tDesc);
            tittle_info.setText(textDesc);

            ImageView iTrofeo = (ImageView)dialog.findViewById(R.id.trofeo);
            // The trophy's breath animation is started on the view before the dialog is shown.
            iTrofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));


            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the passed context, which is this activity, to start the cool-down
                    // screen; the dialog stays open behind it.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button buttonAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset happens first and the dismiss second, so the boxes are already
                    // unchecked when the sheet closes.
                    doItAgain();
                    dialog.dismiss();


                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain-text share of the app link string from resources. createChooser
                    // always shows the system picker, titled with the literal "Share with".
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareText = context.getResources().getString(R.string.url_App);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // Logo drawable used as a confetti shape

            Drawable logoDrawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(logoDrawable, true);

            // Looked up on the dialog, not the activity, because the confetti view lives in
            // dialog_final. The field is overwritten each time a completion dialog is built.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emitting for 5 seconds at 50 per second gives about 250 pieces per tap.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // In Konfetti's screen angles 270 points up, and a spread of 90 fans that 45 degrees
            // to each side. Speeds range from 1 to 5, each piece lives 2000 ms, and pieces start
            // anywhere along the top edge, from x 0.0 to 1.0 at y 0.0.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0,0.0, 1.0, 0.0)
                    .build();



            // Each tap on the confetti area starts another burst from the same prebuilt party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);


                }
            });

            // rain must come after konfettiView and drawableShape are assigned above, since it
            // reads both fields.
            rain();
            dialog.show();



        }
    }

    /** ****************************************************************************************************************************************************
     * TERMINA CODIGO DIALOG FINAL
     * **************************************************************************************************************************************************** */

    /** ****************************************************************************************************************************************************
     * INICIA CODIGO KONFETTI
     * **************************************************************************************************************************************************** */

    public void rain(){
        // Emitting 100 pieces per second for 5 seconds gives about 500 pieces. Angle 90 points
        // down, and spread 360 scatters them in every direction. Speeds range from 0 to 15, with
        // four colours and three shapes including the logo. Pieces start anywhere along the top
        // edge between the two relative positions.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Starts on whichever view the most recent DialogFinal assigned, so the rain appears
        // inside that dialog.
        konfettiView.start(party);


    }

    /** ****************************************************************************************************************************************************
     * TERMINA CODIGO KONFETTI
     * **************************************************************************************************************************************************** */
}
