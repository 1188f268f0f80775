/*
 * Shows one fixed list of fifteen exercises as a checklist screen, with a per-exercise count
 * chosen from the saved workout level, and celebrates when every item is ticked. onCreate fills
 * the static title, description, timing and per-exercise fields, writes them into the layout and
 * wires each row to open DetailActCls with that exercise's name, description, GIF and video. Every
 * checkbox change runs validar, which opens DialogFinal once all fifteen are checked; that dialog
 * starts confetti through rain and can reset the boxes through doItAgain. DialogInfo reads the
 * same static title, description and timing fields to summarise the routine, so onCreate must run
 * before either dialog is built.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10;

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
 * Screen for one routine. Its data lives mostly in static fields, so the values set by the latest
 * onCreate are what any code reading them later sees.
 */
public class Ent10ActivityReps extends AppCompatActivity {

    /**
     * Handle on the private "Workout" preferences file. It is read only in onCreate to pick the
     * level.
     */
    SharedPreferences sp;

    /**
     * Count shown beside every exercise and in the info dialog, stored as text so it can go
     * straight into a TextView. It is set only when one of the three level flags is true;
     * otherwise it keeps its earlier value, which is null if no earlier run set it.
     */
    public static String timeSerie;
    /**
     * Rest value shown only in DialogInfo. It follows the same level rule as timeSerie and is
     * likewise left unchanged when no level flag is set.
     */
    public static String timePause;

    /**
     * Resource IDs, not text. textTitulo and textDesc are passed to setText here and in both
     * dialogs, and imagenFondo to setImageResource.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;

    /**
     * Fifteen exercise slots, each holding a display name, a description, a GIF reference from
     * Gifs and a video reference from Videos. The slot number is the position in the list, not the
     * resource suffix; slot 04, for example, is filled from the z07 resources. The gifNN fields
     * are the values sent to DetailActCls, while the images on screen are loaded straight from
     * Gifs.
     */
    public static String ejercicio01, desc01, gif01, video01;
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
     * One checkbox per exercise row, in the same order as the slots. validar needs all fifteen
     * checked, and doItAgain clears all fifteen.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;
    CircleCheckBox checkBox15;

    /**
     * Stays null until DialogFinal looks it up inside the dialog layout. rain dereferences it, so
     * rain may only run after that lookup.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape. DialogFinal builds it, and it is used both by the tap-triggered
     * party and by rain.
     */
    Shape.DrawableShape drawableShape = null;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Fixes the screen to portrait, so rotation does not recreate it with a different layout.
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView( R.layout.activity_clase_reps );

        //TODO Titulo, Descripcion e imagen
        imagenFondo = R.drawable.clases_10; //TODO imagen Fondo
        // These IDs must be set before any dialog opens, because DialogInfo and DialogFinal read
        // them through the static fields rather than receiving them as arguments.
        textTitulo = R.string.clases_10; //TODO titulo
        textDesc = R.string.Desc_workouts; //TODO desc
        textCoach = R.string.coach_workout; //TODO description coach

        //Referencias de textView, buttons e ImageView
        final ImageView fondo = (ImageView)findViewById( R.id.image );
        final TextView titulo = (TextView) findViewById( R.id.titulo );
        final TextView desc = (TextView) findViewById( R.id.desc );

        //Colocar el Texto a los textView y ImagenView
        fondo.setImageResource( imagenFondo );
        titulo.setText( textTitulo );
        desc.setText( textDesc );

        //Nivel de Workout
        sp = getSharedPreferences( "Workout", Context.MODE_PRIVATE );
        boolean level1 = sp.getBoolean( "level1", false );
        boolean level2 = sp.getBoolean( "level2", false );
        boolean level3 = sp.getBoolean( "level3", false );

        // The flags are tested in order, so the first true one wins. If both level1 and level3 are
        // true, level1 gives "15" and "65". Only level2 being true gives "20" and "60"; only
        // level3 gives "25" and "50".
        if (level1) {
            timeSerie = "15"; //TODO Tiempo de Ejercicio
            timePause = "65"; //TODO Tiempo de Descanso
        } else if (level2) {
            timeSerie = "20"; //TODO Tiempo de Ejercicio
            timePause = "60"; //TODO Tiempo de Descanso
        } else if (level3) {
            timeSerie = "25"; //TODO Tiempo de Ejercicio
            timePause = "50"; //TODO Tiempo de Descanso
        }

        //Lista de Ejercicios
        ejercicio01 = getResources().getString( R.string.z01 );
        desc01 = getResources().getString( R.string.Desc_z01 );
        gif01 = Gifs.z01;
        video01 = Videos.z01;

        ejercicio02 = getResources().getString( R.string.z02 );
        desc02 = getResources().getString( R.string.Desc_z02 );
        gif02 = Gifs.z02;
        video02 = Videos.z02;

        ejercicio03 = getResources().getString( R.string.z03 );
        desc03 = getResources().getString( R.string.Desc_z03 );
        gif03 = Gifs.z03;
        video03 = Videos.z03;

        ejercicio04 = getResources().getString( R.string.z07 );
        desc04 = getResources().getString( R.string.Desc_z07 );
        gif04 = Gifs.z07;
        video04 = Videos.z07;

        ejercicio05 = getResources().getString( R.string.z08 );
        desc05 = getResources().getString( R.string.Desc_z08 );
        gif05 = Gifs.z08;
        video05 = Videos.z08;

        ejercicio06 = getResources().getString( R.string.z11 );
        desc06 = getResources().getString( R.string.Desc_z11 );
        gif06 = Gifs.z11;
        video06 = Videos.z11;

        ejercicio07 = getResources().getString( R.string.z15 );
        desc07 = getResources().getString( R.string.Desc_z15 );
        gif07 = Gifs.z15;
        video07 = Videos.z15;


        ejercicio08 = getResources().getString( R.string.z17 );
        desc08 = getResources().getString( R.string.Desc_z17 );
        gif08 = Gifs.z17;
        video08 = Videos.z17;

        ejercicio09 = getResources().getString( R.string.z18 );
        desc09 = getResources().getString( R.string.Desc_z18 );
        gif09 = Gifs.z18;
        video09 = Videos.z18;

        ejercicio10 = getResources().getString( R.string.z21 );
        desc10 = getResources().getString( R.string.Desc_z21 );
        gif10 = Gifs.z21;
        video10 = Videos.z21;

        ejercicio11 = getResources().getString( R.string.z22 );
        desc11 = getResources().getString( R.string.Desc_z22 );
        gif11 = Gifs.z22;
        video11 = Videos.z22;

        ejercicio12 = getResources().getString( R.string.z23 );
        desc12 = getResources().getString( R.string.Desc_z23 );
        gif12 = Gifs.z23;
        video12 = Videos.z23;

        ejercicio13 = getResources().getString( R.string.z28 );
        desc13 = getResources().getString( R.string.Desc_z28 );
        gif13 = Gifs.z28;
        video13 = Videos.z28;

        ejercicio14 = getResources().getString( R.string.z32 );
        desc14 = getResources().getString( R.string.Desc_z32 );
        gif14 = Gifs.z32;
        video14 = Videos.z32;

        ejercicio15 = getResources().getString( R.string.z34 );
        desc15 = getResources().getString( R.string.Desc_z34 );
        gif15 = Gifs.z34;
        video15 = Videos.z34;


        //Colocar los texto de los ejercicios
        final TextView text01 = (TextView)findViewById( R.id.text01 );
        final TextView text02 = (TextView)findViewById( R.id.text02 );
        final TextView text03 = (TextView)findViewById( R.id.text03 );
        final TextView text04 = (TextView)findViewById( R.id.text04 );
        final TextView text05 = (TextView)findViewById( R.id.text05 );
        final TextView text06 = (TextView)findViewById( R.id.text06 );
        final TextView text07 = (TextView)findViewById( R.id.text07 );
        final TextView text08 = (TextView)findViewById( R.id.text08 );
        final TextView text09 = (TextView)findViewById( R.id.text09 );
        final TextView text10 = (TextView)findViewById( R.id.text10 );
        final TextView text11 = (TextView)findViewById( R.id.text11 );
        final TextView text12 = (TextView)findViewById( R.id.text12 );
        final TextView text13 = (TextView)findViewById( R.id.text13 );
        final TextView text14 = (TextView)findViewById( R.id.text14 );
        final TextView text15 = (TextView)findViewById( R.id.text15 );

        text01.setText( ejercicio01 );
        text02.setText( ejercicio02 );
        text03.setText( ejercicio03 );
        text04.setText( ejercicio04 );
        text05.setText( ejercicio05 );
        text06.setText( ejercicio06 );
        text07.setText( ejercicio07 );
        text08.setText( ejercicio08 );
        text09.setText( ejercicio09 );
        text10.setText( ejercicio10 );
        text11.setText( ejercicio11 );
        text12.setText( ejercicio12 );
        text13.setText( ejercicio13 );
        text14.setText( ejercicio14 );
        text15.setText( ejercicio15 );

        //Colocar los GIFs de los ejercicios
        final GifImageView gif01 = (GifImageView) findViewById( R.id.gif01 );
        Glide.with( this ).load( Gifs.z01).into( gif01 );

        final GifImageView gif02 = (GifImageView) findViewById( R.id.gif02 );
        Glide.with( this ).load( Gifs.z02).into( gif02 );

        final GifImageView gif03 = (GifImageView) findViewById( R.id.gif03 );
        Glide.with( this ).load( Gifs.z03).into( gif03 );

        final GifImageView gif04 = (GifImageView) findViewById( R.id.gif04 );
        Glide.with( this ).load( Gifs.z07).into( gif04 );

        final GifImageView gif05 = (GifImageView) findViewById( R.id.gif05 );
        Glide.with( this ).load( Gifs.z08).into( gif05 );

        final GifImageView gif06 = (GifImageView) findViewById( R.id.gif06 );
        Glide.with( this ).load( Gifs.z11).into( gif06 );

        final GifImageView gif07 = (GifImageView) findViewById( R.id.gif07 );
        Glide.with( this ).load( Gifs.z15).into( gif07 );

        final GifImageView gif08 = (GifImageView) findViewById( R.id.gif08 );
        Glide.with( this ).load( Gifs.z17).into( gif08 );

        final GifImageView gif09 = (GifImageView) findViewById( R.id.gif09 );
        Glide.with( this ).load( Gifs.z18).into( gif09 );

        final GifImageView gif10 = (GifImageView) findViewById( R.id.gif10 );
        Glide.with( this ).load( Gifs.z21).into( gif10 );

        final GifImageView gif11 = (GifImageView) findViewById( R.id.gif11 );
        Glide.with( this ).load( Gifs.z22).into( gif11 );

        final GifImageView gif12 = (GifImageView) findViewById( R.id.gif12 );
        Glide.with( this ).load( Gifs.z23).into( gif12 );

        final GifImageView gif13 = (GifImageView) findViewById( R.id.gif13 );
        Glide.with( this ).load( Gifs.z28).into( gif13 );

        final GifImageView gif14 = (GifImageView) findViewById( R.id.gif14 );
        Glide.with( this ).load( Gifs.z32).into( gif14 );

        final GifImageView gif15 = (GifImageView) findViewById( R.id.gif15 );
        Glide.with( this ).load( Gifs.z34 ).into( gif15 );



        //Colocar los Tiempos de los ejercicios
        final TextView reps01 = (TextView)findViewById( R.id.reps01 );
        final TextView reps02 = (TextView)findViewById( R.id.reps02 );
        final TextView reps03 = (TextView)findViewById( R.id.reps03 );
        final TextView reps04 = (TextView)findViewById( R.id.reps04 );
        final TextView reps05 = (TextView)findViewById( R.id.reps05 );
        final TextView reps06 = (TextView)findViewById( R.id.reps06 );
        final TextView reps07 = (TextView)findViewById( R.id.reps07 );
        final TextView reps08 = (TextView)findViewById( R.id.reps08 );
        final TextView reps09 = (TextView)findViewById( R.id.reps09 );
        final TextView reps10 = (TextView)findViewById( R.id.reps10 );
        final TextView reps11 = (TextView)findViewById( R.id.reps11 );
        final TextView reps12 = (TextView)findViewById( R.id.reps12 );
        final TextView reps13 = (TextView)findViewById( R.id.reps13 );
        final TextView reps14 = (TextView)findViewById( R.id.reps14 );
        final TextView reps15 = (TextView)findViewById( R.id.reps15 );


        reps01.setText( timeSerie);
        reps02.setText( timeSerie);
        reps03.setText( timeSerie);
        reps04.setText( timeSerie);
        reps05.setText( timeSerie);
        reps06.setText( timeSerie);
        reps07.setText( timeSerie);
        reps08.setText( timeSerie);
        reps09.setText( timeSerie);
        reps10.setText( timeSerie);
        reps11.setText( timeSerie);
        reps12.setText( timeSerie);
        reps13.setText( timeSerie);
        reps14.setText( timeSerie);
        reps15.setText( timeSerie);


        //Llamar a la clase DetailActCls
        final LinearLayout layout01 = (LinearLayout)findViewById( R.id.layoutEjer01 );
        final LinearLayout layout02 = (LinearLayout)findViewById( R.id.layoutEjer02 );
        final LinearLayout layout03 = (LinearLayout)findViewById( R.id.layoutEjer03 );
        final LinearLayout layout04 = (LinearLayout)findViewById( R.id.layoutEjer04 );
        final LinearLayout layout05 = (LinearLayout)findViewById( R.id.layoutEjer05 );
        final LinearLayout layout06 = (LinearLayout)findViewById( R.id.layoutEjer06 );
        final LinearLayout layout07 = (LinearLayout)findViewById( R.id.layoutEjer07 );
        final LinearLayout layout08 = (LinearLayout)findViewById( R.id.layoutEjer08 );
        final LinearLayout layout09 = (LinearLayout)findViewById( R.id.layoutEjer09 );
        final LinearLayout layout10 = (LinearLayout)findViewById( R.id.layoutEjer10 );
        final LinearLayout layout11 = (LinearLayout)findViewById( R.id.layoutEjer11 );
        final LinearLayout layout12 = (LinearLayout)findViewById( R.id.layoutEjer12 );
        final LinearLayout layout13 = (LinearLayout)findViewById( R.id.layoutEjer13 );
        final LinearLayout layout14 = (LinearLayout)findViewById( R.id.layoutEjer14 );
        final LinearLayout layout15 = (LinearLayout)findViewById( R.id.layoutEjer15 );

        // Each row listener builds a fresh Intent with the four extras "titulo", "desc", "gif" and
        // "video" taken from one slot. DetailActCls must read these exact keys. The static fields
        // are read when the row is tapped, not when the listener is attached, so the values from
        // the latest onCreate are the ones sent.
        layout01.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio01 );
                intent.putExtra( "desc", desc01 );
                // The class name is needed here because the local GifImageView named gif01 hides
                // the static String field; without it the view, not the GIF reference, would be
                // picked, and the extra would not compile as written.
                intent.putExtra( "gif",Ent10ActivityReps.gif01 );
                intent.putExtra( "video",video01 );
                startActivity( intent );
            }
        } );
        layout02.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio02 );
                intent.putExtra( "desc", desc02 );
                intent.putExtra( "gif",Ent10ActivityReps.gif02 );
                intent.putExtra( "video",video02 );
                startActivity( intent );
            }
        } );
        layout03.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio03 );
                intent.putExtra( "desc", desc03 );
                intent.putExtra( "gif",Ent10ActivityReps.gif03 );
                intent.putExtra( "video",video03 );
                startActivity( intent );
            }
        } );
        layout04.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio04 );
                intent.putExtra( "desc", desc04 );
                intent.putExtra( "gif",Ent10ActivityReps.gif04 );
                intent.putExtra( "video",video04 );
                startActivity( intent );
            }
        } );
        layout05.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio05 );
                intent.putExtra( "desc", desc05 );
                intent.putExtra( "gif",Ent10ActivityReps.gif05 );
                intent.putExtra( "video",video05 );
                startActivity( intent );
            }
        } );
        layout06.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio06 );
                intent.putExtra( "desc", desc06 );
                intent.putExtra( "gif",Ent10ActivityReps.gif06 );
                intent.putExtra( "video",video06 );
                startActivity( intent );
            }
        } );
        layout07.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio07 );
                intent.putExtra( "desc", desc07 );
                intent.putExtra( "gif",Ent10ActivityReps.gif07 );
                intent.putExtra( "video",video07 );
                startActivity( intent );
            }
        } );
        layout08.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio08 );
                intent.putExtra( "desc", desc08 );
                intent.putExtra( "gif",Ent10ActivityReps.gif08 );
                intent.putExtra( "video",video08 );
                startActivity( intent );
            }
        } );
        layout09.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio09 );
                intent.putExtra( "desc", desc09 );
                intent.putExtra( "gif",Ent10ActivityReps.gif09 );
                intent.putExtra( "video",video09 );
                startActivity( intent );
            }
        } );
        layout10.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio10 );
                intent.putExtra( "desc", desc10 );
                intent.putExtra( "gif",Ent10ActivityReps.gif10 );
                intent.putExtra( "video",video10 );
                startActivity( intent );
            }
        } );
        layout11.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio11 );
                intent.putExtra( "desc", desc11 );
                intent.putExtra( "gif",Ent10ActivityReps.gif11 );
                intent.putExtra( "video",video11 );
                startActivity( intent );
            }
        } );
        layout12.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio12 );
                intent.putExtra( "desc", desc12 );
                intent.putExtra( "gif",Ent10ActivityReps.gif12 );
                intent.putExtra( "video",video12 );
                startActivity( intent );
            }
        } );
        layout13.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio13 );
                intent.putExtra( "desc", desc13 );
                intent.putExtra( "gif",Ent10ActivityReps.gif13 );
                intent.putExtra( "video",video13 );
                startActivity( intent );
            }
        } );
        layout14.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio14 );
                intent.putExtra( "desc", desc14 );
                intent.putExtra( "gif",Ent10ActivityReps.gif14 );
                intent.putExtra( "video",video14 );
                startActivity( intent );
            }
        } );
        layout15.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Ent10ActivityReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio15 );
                intent.putExtra( "desc", desc15 );
                intent.putExtra( "gif",Ent10ActivityReps.gif15 );
                intent.putExtra( "video",video15 );
                startActivity( intent );
            }
        } );


        //boton para cerrar Actividad
        ImageView buttonClose = (ImageView)findViewById( R.id.buttonClose );
        buttonClose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );

        //boton para menu de navegacion
        ImageView buttonMenu = (ImageView)findViewById( R.id.buttonMenu );
        buttonMenu.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                new DialogMenu(Ent10ActivityReps.this);
            }
        } );

        //boton para flotar el dialogo de información
        final ImageView buttonInfo = (ImageView)findViewById( R.id.buttonInfo );
        buttonInfo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                new DialogInfo(Ent10ActivityReps.this);
            }
        } );

        // Passes the launching intent to the inherited onNewIntent handler, since this class
        // declares none of its own.
        onNewIntent(getIntent());

        //check box de cada ejercicio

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


        // All fifteen listeners ignore isChecked and simply re-evaluate the whole set, so checking
        // or unchecking any box has the same effect: validar decides whether the routine is
        // complete.
        checkBox01.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox02.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox03.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox04.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox05.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox06.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox07.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox08.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox09.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox10.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox11.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox12.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox13.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox14.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );
        checkBox15.setListener( new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        } );



    }

    /**
     * Shows the completion dialog only when all fifteen boxes are checked at once. With fourteen
     * checked it does nothing; the fifteenth check then opens DialogFinal. Because each change
     * re-runs this test, unchecking one box and checking it again while the other fourteen stay
     * checked opens a new dialog each time.
     */
    public void validar(){
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&checkBox05.isChecked() &&
                checkBox06.isChecked() && checkBox07.isChecked() &&checkBox08.isChecked() &&checkBox09.isChecked() &&checkBox10.isChecked()&&
                checkBox11.isChecked() &&checkBox12.isChecked() &&checkBox13.isChecked() &&checkBox14.isChecked() &&checkBox15.isChecked()){

            // The DialogFinal constructor builds and shows the dialog itself, so creating it is
            // enough and no reference is kept.
            new DialogFinal(Ent10ActivityReps.this);
        }
    }

    /**
     * Clears every box so the routine can be done again. If setChecked notifies the listeners,
     * each call runs validar with at least one box unchecked, so no new dialog opens during the
     * reset.
     */
    public void doItAgain(){
        checkBox01.setChecked( false );
        checkBox02.setChecked( false );
        checkBox03.setChecked( false );
        checkBox04.setChecked( false );
        checkBox05.setChecked( false );
        checkBox06.setChecked( false );
        checkBox07.setChecked( false );
        checkBox08.setChecked( false );
        checkBox09.setChecked( false );
        checkBox10.setChecked( false );
        checkBox11.setChecked( false );
        checkBox12.setChecked( false );
        checkBox13.setChecked( false );
        checkBox14.setChecked( false );
        checkBox15.setChecked( false );
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent( this, WokoutsActivity.class );
        startActivity( intent );
    }

    //metodo para emitir confetti
    public void rain() {
        // Emits for 5 seconds at 100 per second, about 500 pieces in all. The start position runs
        // from the top-left corner to the top-right corner, so pieces appear along the whole top
        // edge. Angle 90 with a 360 spread sends them in every direction, at speeds between 0 and
        // 15. It reads konfettiView and drawableShape, which only DialogFinal sets, so calling it
        // earlier would dereference null.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }

    /**
     * Inner (non-static) class, so its constructor can reach this activity's doItAgain, rain,
     * konfettiView and drawableShape directly. All its work happens in the constructor.
     */
    public class DialogFinal {

        /**
         * Builds the completion dialog, wires its four buttons and its confetti view, then starts
         * the confetti and shows the dialog. The order matters: konfettiView and drawableShape are
         * assigned before rain runs.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog( context );
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            // Cancelable, so back or an outside tap closes the dialog without resetting the
            // checkboxes, and all fifteen stay checked.
            dialog.setCancelable( true );
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
            dialog.setContentView( R.layout.dialog_final );
            // Full width and content height, pinned to the bottom edge, with the DialogAnimation
            // style used for entering and leaving.
            dialog.getWindow().setLayout( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM );



            final TextView title = (TextView)dialog.findViewById( R.id.tTittle );
            final TextView desc = (TextView)dialog.findViewById( R.id.tDesc );
            final ImageView trofeo = (ImageView)dialog.findViewById( R.id.trofeo );

            // The "breath" animation plays once on the trophy image when the dialog is built.
            Animation zoom = AnimationUtils.loadAnimation( context,R.anim.breath);

            // Title and description come from the same static resource IDs as the screen header,
            // so the dialog always names this routine.
            title.setText( textTitulo );
            desc.setText( textDesc );
            trofeo.startAnimation(zoom);

            // Closes only the dialog; the checkboxes stay checked, so any further change to a box
            // re-runs validar against the full set.
            Button buttonSalir = (Button)dialog.findViewById( R.id.buttonSalir );
            buttonSalir.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    dialog.dismiss();
                }
            } );

            // Opens the cool-down screen on top without dismissing this dialog or finishing the
            // activity, so both are still there when the user comes back.
            Button buttonStretch = (Button)dialog.findViewById( R.id.buttonStretching );
            buttonStretch.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    context.startActivity( new Intent( context, CoolDownAct.class ) );
                }
            } );

            // Resets all fifteen boxes first and only then dismisses the dialog.
            Button buttonAgain = (Button)dialog.findViewById( R.id.DoItAgain );
            buttonAgain.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    doItAgain();
                    dialog.dismiss();
                }
            } );

            // Sends the url_App string resource as plain text through the system chooser, so the
            // user picks the app that shares it.
            ImageButton buttonShare = (ImageButton)dialog.findViewById( R.id.buttonShare );
            buttonShare.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction( Intent.ACTION_SEND );
                    sendIntent.setType( "text/plain" );
                    sendIntent.putExtra( Intent.EXTRA_TEXT,context.getResources().getString(R.string.url_App) );
                    context.startActivity( Intent.createChooser(sendIntent, "Share with") );
                }
            } );


            // The logo drawable becomes a confetti shape; the true argument keeps the drawable's
            // own colours instead of tinting it. It is stored in the activity field because rain
            // also uses it.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = (KonfettiView)dialog.findViewById( R.id.konfettiView );
            // Second effect, started only when the confetti view is tapped: 50 pieces per second
            // for 5 seconds, about 250 pieces, each living 2000 ms. Angle 270 with a 90-degree
            // spread and speeds of 1 to 5 send them in a slow cone from anywhere along the top
            // edge, using thin rectangles and the logo shape.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f),drawableShape)
                    .position(0.0, 0.0,1.0, 0.0)
                    .build();

            // Each tap starts the same prepared Party again, so repeated taps add more bursts.
            konfettiView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    konfettiView.start(party);
                }
            } );

            // rain must follow the konfettiView lookup above. It starts the automatic burst as the
            // dialog is shown.
            rain();
            dialog.show();
        }
    }

    /**
     * Inner class for the routine summary. Like DialogFinal, all its work happens in the
     * constructor.
     */
    public class DialogInfo {

        /**
         * Builds and shows a bottom-sheet style dialog with the same window setup as the
         * completion dialog, filled from the static routine fields.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog( context );
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            dialog.setCancelable( true );
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
            dialog.setContentView( R.layout.dialog_info );
            dialog.getWindow().setLayout( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM );


            final TextView title = (TextView)dialog.findViewById( R.id.textRutina );
            final TextView desc = (TextView)dialog.findViewById( R.id.textDesc );
            final TextView timeEx = (TextView)dialog.findViewById( R.id.textTimeEx );
            final TextView timeRest = (TextView)dialog.findViewById( R.id.textTimeRest );
            final TextView title_time = (TextView)dialog.findViewById( R.id.tittle_time_reps );
            final ImageView of_coach = (ImageView)dialog.findViewById( R.id.ImgCoach );

            // timeSerie and timePause are read when the dialog is built. If no level flag was set,
            // they still hold earlier values or null, and the TextViews show that.
            title.setText( textTitulo );
            desc.setText( textDesc );
            timeEx.setText( timeSerie );
            timeRest.setText( timePause );
            // The label and the coach image are fixed resources; only the title, description and
            // the two times change between runs.
            title_time.setText( R.string.hint_reps );
            of_coach.setImageResource( R.drawable.ic_coach_reps );

            // The OK button only dismisses the dialog; nothing on the screen changes.
            Button buttonOk = (Button)dialog.findViewById( R.id.buttonOk );
            buttonOk.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    dialog.dismiss();
                }
            } );

            dialog.show();
        }
    }


}
