/*
 * Shows day 2 of the second plan as a checklist of fifteen exercises. Each row has a name, an
 * animated GIF loaded through Glide, the level's exercise time and a round check box. onCreate
 * fills the class's static fields with text, GIF and video values, pushes them into the layout,
 * and wires each row to open DetailActCls with that exercise's extras. Every check-box change
 * calls validar, which opens DialogFinal once all fifteen are ticked; that dialog assigns
 * konfettiView and drawableShape before calling rain, and its repeat button clears the boxes
 * through doItAgain. The level flags in the "Plan2" preferences pick the times shown and, on back,
 * which plan screen opens.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2;

import static android.graphics.Color.TRANSPARENT;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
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
 * Keeps most screen data in static fields that onCreate assigns. The row listeners and the inner
 * dialogs read those fields at the moment they run, not values captured when they were wired, so
 * any later change to a field shows up on the next click.
 */
public class Dia02ActReps extends AppCompatActivity {

    /**
     * nDia is the day number shown as plain text ("2"). desc01 to desc15 hold localized
     * descriptions that the row listeners pass as the "desc" extra.
     */
    public static String nDia, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * Localized exercise names by row, shown in text01 to text15 and passed as the "titulo" extra;
     * row n uses ejercicioNN.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14,
            ejercicio15;
    /**
     * Values copied from Gifs, given to Glide as load models for the row previews and passed on
     * unchanged as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    /**
     * These hold Android resource IDs, not text. setText and setImageResource resolve them when
     * used, so they must be valid string or drawable IDs.
     */
    public static int textRutina, textDesc, textDia, imagenFondo, textCoach, textPlanes;
    /**
     * Exercise and rest durations kept as strings so they can go straight into setText. onCreate
     * sets them from the level flags to 20/80, 25/70 or 30/60.
     */
    public static String timeSerie, timePause;
    /**
     * Values copied from Videos and passed to DetailActCls as the "video" extra, one per row.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * Handle to the private "Plan2" preferences; onBackPressed reopens it before reading the level
     * flags again.
     */
    SharedPreferences sp;

    /**
     * Assigned near the end of onCreate, after the row wiring. validar and doItAgain dereference
     * all fifteen, so neither may run before those assignments.
     */
    CircleCheckBox
            checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06,
            checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12,
            checkBox13, checkBox14, checkBox15;
    /**
     * konfettiView stays null until DialogFinal finds it in its own layout; rain calls start on
     * it, so rain cannot run before a DialogFinal has been built.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo drawable wrapped as a confetti shape. DialogFinal creates it, uses it for the tap
     * burst, and rain uses it as one of its three shapes.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the activity to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every view ID looked up below. findViewById returns null for a
        // missing ID, and the following setText, setListener or setOnClickListener call would then
        // throw.
        setContentView(R.layout.activity_clase_planes_reps);

        // The day and routine labels are fixed for this screen. They are set before any view or
        // dialog reads them, and DialogInfo and DialogFinal show them later.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.Quads;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_16;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        // Each array holds one flag, read once. Absent keys give level1 = true, so with nothing
        // saved the first branch runs. The flags are tested in order, so with level1 and level2
        // both true, level 1 wins and the times are 20 and 80.
        boolean[] isLevel1 = {sp.getBoolean("level1", true)};
        boolean[] isLevel2 = {sp.getBoolean("level2", false)};
        boolean[] isLevel3 = {sp.getBoolean("level3", false)};
        // If none of the three flags is true, no branch runs and timeSerie and timePause keep
        // their previous values. A static String not yet assigned is null, and the reps views then
        // show no text.
        if (isLevel1[0]) {
            timeSerie = "20";
            timePause = "80";
        } else if (isLevel2[0]) {
            timeSerie = "25";
            timePause = "70";
        } else if (isLevel3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Rows 1 to 8 use eight different exercises. Rows 9 to 15 repeat rows 1 and 3 to 8 in the
        // same order, leaving out the second exercise. Changing an exercise for both rounds means
        // editing both blocks.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z90);
        desc02 = getResources().getString(R.string.Desc_z90);
        gif02 = Gifs.z90;
        video02 = Videos.z90;

        ejercicio03 = getResources().getString(R.string.z39);
        desc03 = getResources().getString(R.string.Desc_z39);
        gif03 = Gifs.z39;
        video03 = Videos.z39;

        ejercicio04 = getResources().getString(R.string.z51);
        desc04 = getResources().getString(R.string.Desc_z51);
        gif04 = Gifs.z51;
        video04 = Videos.z51;

        ejercicio05 = getResources().getString(R.string.z62);
        desc05 = getResources().getString(R.string.Desc_z62);
        gif05 = Gifs.z62;
        video05 = Videos.z62;

        ejercicio06 = getResources().getString(R.string.z74);
        desc06 = getResources().getString(R.string.Desc_z74);
        gif06 = Gifs.z74;
        video06 = Videos.z74;

        ejercicio07 = getResources().getString(R.string.z76);
        desc07 = getResources().getString(R.string.Desc_z76);
        gif07 = Gifs.z76;
        video07 = Videos.z76;

        ejercicio08 = getResources().getString(R.string.z77);
        desc08 = getResources().getString(R.string.Desc_z77);
        gif08 = Gifs.z77;
        video08 = Videos.z77;

        // The second round starts here and repeats row 1's string, description, GIF and video.
        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;

        ejercicio10 = getResources().getString(R.string.z39);
        desc10 = getResources().getString(R.string.Desc_z39);
        gif10 = Gifs.z39;
        video10 = Videos.z39;

        ejercicio11 = getResources().getString(R.string.z51);
        desc11 = getResources().getString(R.string.Desc_z51);
        gif11 = Gifs.z51;
        video11 = Videos.z51;

        ejercicio12 = getResources().getString(R.string.z62);
        desc12 = getResources().getString(R.string.Desc_z62);
        gif12 = Gifs.z62;
        video12 = Videos.z62;

        ejercicio13 = getResources().getString(R.string.z74);
        desc13 = getResources().getString(R.string.Desc_z74);
        gif13 = Gifs.z74;
        video13 = Videos.z74;

        ejercicio14 = getResources().getString(R.string.z76);
        desc14 = getResources().getString(R.string.Desc_z76);
        gif14 = Gifs.z76;
        video14 = Videos.z76;

        ejercicio15 = getResources().getString(R.string.z77);
        desc15 = getResources().getString(R.string.Desc_z77);
        gif15 = Gifs.z77;
        video15 = Videos.z77;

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


        // Glide.with(this) ties each load to this activity's lifecycle, so the requests stop when
        // the activity is destroyed. Each GIF view gets the model from the matching gifNN field.
        GifImageView GifImageButton01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(GifImageButton01);
        GifImageView GifImageButton02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(GifImageButton02);
        GifImageView GifImageButton03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(GifImageButton03);
        GifImageView GifImageButton04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(GifImageButton04);
        GifImageView GifImageButton05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(GifImageButton05);
        GifImageView GifImageButton06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(GifImageButton06);
        GifImageView GifImageButton07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(GifImageButton07);
        GifImageView GifImageButton08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(GifImageButton08);
        GifImageView GifImageButton09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(GifImageButton09);
        GifImageView GifImageButton10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(GifImageButton10);
        GifImageView GifImageButton11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(GifImageButton11);
        GifImageView GifImageButton12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(GifImageButton12);
        GifImageView GifImageButton13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(GifImageButton13);
        GifImageView GifImageButton14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(GifImageButton14);
        GifImageView GifImageButton15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(GifImageButton15);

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

        // Each row layout is the tap target for its exercise. The reps text set just above shows
        // timeSerie in every row, for example 25 when only level2 is stored true.
        LinearLayout b1 = findViewById( R.id.layoutEjer01 );
        LinearLayout b2 = findViewById( R.id.layoutEjer02 );
        LinearLayout b3 = findViewById( R.id.layoutEjer03 );
        LinearLayout b4 = findViewById( R.id.layoutEjer04 );
        LinearLayout b5 = findViewById( R.id.layoutEjer05 );
        LinearLayout b6 = findViewById( R.id.layoutEjer06 );
        LinearLayout b7 = findViewById( R.id.layoutEjer07 );
        LinearLayout b8 = findViewById( R.id.layoutEjer08 );
        LinearLayout b9 = findViewById( R.id.layoutEjer09 );
        LinearLayout b10 = findViewById( R.id.layoutEjer10 );
        LinearLayout b11 = findViewById( R.id.layoutEjer11 );
        LinearLayout b12 = findViewById( R.id.layoutEjer12 );
        LinearLayout b13 = findViewById( R.id.layoutEjer13 );
        LinearLayout b14 = findViewById( R.id.layoutEjer14 );
        LinearLayout b15 = findViewById( R.id.layoutEjer15 );

        // Builds an explicit intent to DetailActCls with four string extras under the keys
        // "titulo", "desc", "gif" and "video". The receiving screen must read the same key names,
        // and every row below follows this pattern with its own index.
        b1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio01 );
                intent.putExtra( "desc", desc01 );
                intent.putExtra( "gif", gif01 );
                intent.putExtra( "video", video01);
                startActivity( intent );
            }
        } );
        b2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio02 );
                intent.putExtra( "desc", desc02 );
                intent.putExtra( "gif", gif02 );
                intent.putExtra( "video", video02);
                startActivity( intent );
            }
        } );

        // Row 3 sends the third exercise's fields; rows 2 to 15 differ from row 1 only in which
        // static fields they read.
        b3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio03 );
                intent.putExtra( "desc", desc03 );
                intent.putExtra( "gif", gif03 );
                intent.putExtra( "video", video03);
                startActivity( intent );
            }
        } );

        b4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio04 );
                intent.putExtra( "desc", desc04 );
                intent.putExtra( "gif", gif04 );
                intent.putExtra( "video", video04);
                startActivity( intent );
            }
        } );

        b5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio05 );
                intent.putExtra( "desc", desc05 );
                intent.putExtra( "gif", gif05 );
                intent.putExtra( "video", video05);
                startActivity( intent );
            }
        } );

        b6.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio06 );
                intent.putExtra( "desc", desc06 );
                intent.putExtra( "gif", gif06 );
                intent.putExtra( "video", video06);
                startActivity( intent );
            }
        } );

        b7.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio07 );
                intent.putExtra( "desc", desc07 );
                intent.putExtra( "gif", gif07 );
                intent.putExtra( "video", video07);
                startActivity( intent );
            }
        } );

        b8.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio08 );
                intent.putExtra( "desc", desc08 );
                intent.putExtra( "gif", gif08 );
                intent.putExtra( "video", video08);
                startActivity( intent );
            }
        } );
        // Row 9 sends the same four values as row 1, because onCreate filled both from the same
        // string, Gifs and Videos entries.
        b9.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio09 );
                intent.putExtra( "desc", desc09 );
                intent.putExtra( "gif", gif09 );
                intent.putExtra( "video", video09);
                startActivity( intent );
            }
        } );
        // Row 10 repeats row 3's values, continuing the second round.
        b10.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio10 );
                intent.putExtra( "desc", desc10 );
                intent.putExtra( "gif", gif10 );
                intent.putExtra( "video", video10);
                startActivity( intent );
            }
        } );

        b11.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio11 );
                intent.putExtra( "desc", desc11 );
                intent.putExtra( "gif", gif11 );
                intent.putExtra( "video", video11);
                startActivity( intent );
            }
        } );

        b12.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio12 );
                intent.putExtra( "desc", desc12 );
                intent.putExtra( "gif", gif12 );
                intent.putExtra( "video", video12);
                startActivity( intent );
            }
        } );

        b13.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio13 );
                intent.putExtra( "desc", desc13 );
                intent.putExtra( "gif", gif13 );
                intent.putExtra( "video", video13);
                startActivity( intent );
            }
        } );

        b14.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio14 );
                intent.putExtra( "desc", desc14 );
                intent.putExtra( "gif", gif14 );
                intent.putExtra( "video", video14);
                startActivity( intent );
            }
        } );

        // Last row; it repeats row 8's values.
        b15.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( Dia02ActReps.this, DetailActCls.class );
                intent.putExtra( "titulo", ejercicio15 );
                intent.putExtra( "desc", desc15 );
                intent.putExtra( "gif", gif15 );
                intent.putExtra( "video", video15);
                startActivity( intent );
            }
        } );

        // Close goes through onBackPressed, so besides finishing it also launches the plan screen
        // for the stored level.
        findViewById( R.id.buttonClose ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );

        findViewById( R.id.buttonMenu ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the constructor is called and the instance is not kept; whatever DialogMenu
                // shows comes from its construction.
                new DialogMenu(Dia02ActReps.this);
            }
        } );

        findViewById( R.id.buttonInfo ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogInfo builds and shows the info sheet, and no reference is
                // kept.
                new DialogInfo(Dia02ActReps.this);
            }
        } );

        // Passes the launch intent to onNewIntent; this class does not override it, so the
        // inherited handling runs.
        onNewIntent( getIntent() );

        // The check boxes are bound only here, after all row wiring. Every listener and helper
        // that touches them depends on all fifteen being non-null.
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

        // Every box reports any change, checked or unchecked, to validar. The isChecked argument
        // is ignored because validar always tests the full set.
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
     * Reads all fifteen boxes, so it needs every field assigned; a null box throws here.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // Opens the dialog on each change that leaves all fifteen checked. After it closes,
            // unticking and reticking any box opens a new one.
            new DialogFinal(Dia02ActReps.this);

        }
    }

    /**
     * Clears all fifteen boxes. If the library calls the listener on setChecked, each call reaches
     * validar, which finds at least one box unchecked and opens nothing.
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
     * Level 1 opens Plan2Act, level 2 Plan5Act and level 3 Plan8Act, tested in that order. With no
     * flag true, the activity only finishes.
     */
    @Override
    public void onBackPressed() {
        // finish only marks the activity to close, so the code below still runs and can start the
        // next screen.
        finish();
        // Reads the flags as they are stored now rather than reusing what onCreate saw.
        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        boolean[] isLevel1 = {sp.getBoolean("level1", true)};
        boolean[] isLevel2 = {sp.getBoolean("level2", false)};
        boolean[] isLevel3 = {sp.getBoolean("level3", false)};
        if (isLevel1[0]){
            startActivity( new Intent(Dia02ActReps.this,Plan2Act.class) );
        }else  if (isLevel2[0]){
            startActivity( new Intent(Dia02ActReps.this,Plan5Act.class) );
        }else  if (isLevel3[0]){
            startActivity( new Intent(Dia02ActReps.this,Plan8Act.class) );
        }
    }

    /**
     * Depends on konfettiView and drawableShape, which DialogFinal assigns just before calling
     * this. It emits 100 pieces a second for 5 seconds, 500 in all, from anywhere along the top
     * edge: relative x from 0 to 1 at y 0.
     */
    public void rain() {
        EmitterConfig emitter = new Emitter( 5L, TimeUnit.SECONDS ).perSecond( 100 );
        // In Konfetti's angles 90 points down, and a 360-degree spread lets pieces leave in any
        // direction, at speeds between 0 and 15. The shapes mix squares, circles and the logo
        // drawable.
        PartyFactory party = new PartyFactory( emitter ).angle( 90 ).spread( 360 ).shapes( Arrays.asList( Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape ) ).colors( Arrays.asList( 0xfce18a, 0xff726d, 0xf4306d, 0xb48def ) ).setSpeedBetween( 0f, 15f ).position( new Position.Relative( 0.0, 0.0 ).between( new Position.Relative( 1.0, 0.0 ) ) );
        konfettiView.start( party.build() );
    }

    /**
     * Inner, non-static class, so its buttons can call doItAgain and it can assign the activity's
     * confetti fields. Creating an instance builds and shows the dialog at once.
     */
    public class DialogFinal {
        DialogFinal(Context context) {
            Dialog dialog = new Dialog(context);

            // requestWindowFeature has to run before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawn background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            // Full width, height fitted to content, anchored at the bottom and opened with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

            ImageView img = dialog.findViewById(R.id.trofeo);
            // Runs R.anim.breath on the trophy image once the dialog is built.
            Animation hyperspaceJump = AnimationUtils.loadAnimation(context, R.anim.breath);
            img.startAnimation(hyperspaceJump);

            Button dialogButtonOk = (Button) dialog.findViewById(R.id.buttonSalir);
            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses; the boxes stay checked.
                    dialog.dismiss();
                }
            });

            Button dialogButtonstretching = (Button) dialog.findViewById(R.id.buttonStretching);
            dialogButtonstretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the cool-down screen on top of this activity without dismissing the
                    // dialog, so the dialog is still open on return.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoitAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoitAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the boxes before dismissing, so the checklist is empty for a new
                    // round.
                    doItAgain();
                    dialog.dismiss();

                }
            });

            ImageButton shareApp = (ImageButton) dialog.findViewById(R.id.buttonShare);
            shareApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the app link string as plain text; the chooser titled "Share with"
                    // lists apps that accept it.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(
                            Intent.createChooser(sendIntent, "Share with"));
                }
            });

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigns the activity field rain needs; the true argument is Konfetti's tint flag for
            // the drawable.
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // A second burst: 50 pieces a second for 5 seconds, 250 in all. They aim at 270
            // degrees, which is up in Konfetti, with a 90-degree spread, speeds 1 to 5 and a 2000
            // ms life. It is built once and replayed on every tap of the confetti view.
            EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitter).angle(270).spread(90).setSpeedBetween(1f, 5f).timeToLive(2000L).shapes(new Shape.Rectangle(0.2f), drawableShape).position(0.0, 0.0, 1.0, 0.0).build();
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain runs once for each dialog, only after konfettiView and drawableShape are
            // assigned above.
            rain();

            // show comes last, after every view and listener is set.
            dialog.show();
        }
    }

    /**
     * Shows the day's settings: day number, plan, routine, description, and the level's exercise
     * and rest times from timeSerie and timePause. It is built and shown by its constructor, like
     * DialogFinal.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);

            // The same window setup as DialogFinal: no title, transparent background, full width,
            // anchored at the bottom.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            // The OK button only dismisses; nothing is saved.
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
