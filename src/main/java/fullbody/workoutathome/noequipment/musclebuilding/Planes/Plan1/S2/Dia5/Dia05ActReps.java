/*
 * Shows day 5 of a workout plan as a checklist of 15 exercises. onCreate fills static fields with
 * the day's labels, each exercise's text, gif and video references, and a time pair chosen from
 * the level flags in the "Plan1" preferences, then binds them to the layout. Tapping a row opens
 * DetailActCls with that row's four values, and the info button opens DialogInfo, which reads the
 * same static fields. Every check box change calls validar, and once all 15 are checked
 * DialogFinal appears with confetti, share, cool-down and reset actions. Back and the close button
 * finish the screen and open the plan activity picked by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5;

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

public class Dia05ActReps extends AppCompatActivity {

    /**
     * Handle to the "Plan1" preferences. It is assigned in onCreate and again in onBackPressed,
     * which reads the level flags a second time rather than reusing earlier values.
     */
    SharedPreferences sp;
    /**
     * Static fields outlive any one activity instance. onCreate overwrites them each time it runs,
     * and the row listeners and DialogInfo read them when they fire, not when they are created.
     * Slot N of ejercicio, desc, gif and video belongs to row N.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, timeSerie, timePause;
    /**
     * Resource ids, not text. They are resolved only when passed to setText or setImageResource
     * here and in both dialogs, so they must hold valid ids before either dialog opens.
     */
    public static int textDia,textRutina,textCoach,textDesc,textPlanes, imagenFondo;
    /**
     * Stays null until DialogFinal looks up the confetti view inside its own dialog layout. The
     * tap listener and rain both dereference this field, so neither may run before that lookup.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo particle shape built in DialogFinal and shared by both confetti parties: the one
     * started on tap and the one rain starts.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * One completion box per exercise row. validar reads all 15 and doItAgain clears all 15, so
     * adding a row means updating both methods.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Builds the whole screen in one pass: fixed labels, then the level-based time pair, then the
     * 15 exercises with their rows, listeners and check boxes. The time pair must be chosen before
     * the reps views are filled, because each reps view copies timeSerie once here and is not
     * refreshed later.
     */
    @Override
                protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Every findViewById below depends on this layout, so it has to be inflated first.
                setContentView(R.layout.activity_clase_planes_reps);


                
                
            // The day number is kept as a String because it goes straight into setText. An int
            // passed to setText would be treated as a string resource id instead of being shown as
            // a number.
            nDia = "5";
            // These are resource ids that setText and setImageResource resolve, so the header and
            // both dialogs show localized text for the same routine.
            textDia = R.string.dia5;
            textRutina = R.string.Full_Body;
            textCoach = R.string.planes_02_coach;
            textDesc = R.string.Desc_efective;
            textPlanes = R.string.planes_02;
            imagenFondo = R.drawable.tabata_03;
             ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
            ((TextView) findViewById(R.id.titulo)).setText(textRutina);
            ((TextView) findViewById(R.id.desc)).setText(textDesc);
            ((TextView) findViewById(R.id.textDia)).setText(nDia);
    

            
            // Defaults are true, false and false. With nothing stored, the screen therefore
            // behaves as level 1 and shows 20 and 80.
            sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
            boolean[] level1 = {sp.getBoolean("level1", true)};
            boolean[] level2 = {sp.getBoolean("level2", false)};
            boolean[] level3 = {sp.getBoolean("level3", false)};
            
            // The flags are tested in order and the first true one wins. For example, with level1
            // false and level2 true the pair is 25 and 70, and level3 is never read. The values
            // are strings because they are only displayed.
            if(level1[0]){
                timeSerie = "20";
                timePause = "80";
            }else{
                if(level2[0]){
                    timeSerie = "25";
                    timePause = "70";
                }else{
                    if(level3[0]){
                        timeSerie = "30";
                        timePause = "60";
                    }
                }
            }
            
            
            
            // Each slot gets four parallel values: a localized name and description from string
            // resources, and gif and video references from the Gifs and Videos holders. The same
            // suffix is used for all four in a slot, for example z11 for slot 1, and the row
            // listeners send them together.
            ejercicio01 = getResources().getString(R.string.z11);
            desc01 = getResources().getString(R.string.Desc_z11);
            gif01 = Gifs.z11;
            video01 = Videos.z11;
            ejercicio02 = getResources().getString(R.string.z78);
            desc02 = getResources().getString(R.string.Desc_z78);
            gif02 = Gifs.z78;
            video02 = Videos.z78;
            ejercicio03 = getResources().getString(R.string.z88);
            desc03 = getResources().getString(R.string.Desc_z88);
            gif03 = Gifs.z88;
            video03 = Videos.z88;
            ejercicio04 = getResources().getString(R.string.z45);
            desc04 = getResources().getString(R.string.Desc_z45);
            gif04 = Gifs.z45;
            video04 = Videos.z45;
            ejercicio05 = getResources().getString(R.string.z91);
            desc05 = getResources().getString(R.string.Desc_z91);
            gif05 = Gifs.z91;
            video05 = Videos.z91;
            ejercicio06 = getResources().getString(R.string.z64);
            desc06 = getResources().getString(R.string.Desc_z64);
            gif06 = Gifs.z64;
            video06 = Videos.z64;
            ejercicio07 = getResources().getString(R.string.z84);
            desc07 = getResources().getString(R.string.Desc_z84);
            gif07 = Gifs.z84;
            video07 = Videos.z84;
            ejercicio08 = getResources().getString(R.string.z55);
            desc08 = getResources().getString(R.string.Desc_z55);
            gif08 = Gifs.z55;
            video08 = Videos.z55;
            ejercicio09 = getResources().getString(R.string.z73);
            desc09 = getResources().getString(R.string.Desc_z73);
            gif09 = Gifs.z73;
            video09 = Videos.z73;
            ejercicio10 = getResources().getString(R.string.z04);
            desc10 = getResources().getString(R.string.Desc_z04);
            gif10 = Gifs.z04;
            video10 = Videos.z04;
            ejercicio11 = getResources().getString(R.string.z22);
            desc11 = getResources().getString(R.string.Desc_z22);
            gif11 = Gifs.z22;
            video11 = Videos.z22;
            ejercicio12 = getResources().getString(R.string.z23);
            desc12 = getResources().getString(R.string.Desc_z23);
            gif12 = Gifs.z23;
            video12 = Videos.z23;
            ejercicio13 = getResources().getString(R.string.z28);
            desc13 = getResources().getString(R.string.Desc_z28);
            gif13 = Gifs.z28;
            video13 = Videos.z28;
            ejercicio14 = getResources().getString(R.string.z32);
            desc14 = getResources().getString(R.string.Desc_z32);
            gif14 = Gifs.z32;
            video14 = Videos.z32;
            ejercicio15 = getResources().getString(R.string.z34);
            desc15 = getResources().getString(R.string.Desc_z34);
            gif15 = Gifs.z34;
            video15 = Videos.z34;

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

            // Glide.with(this) ties each load to this activity's lifecycle, so loads still running
            // stop when the activity is destroyed. Each gif string is loaded into the view with
            // the matching number.
            GifImageView gifView01 = (GifImageView)findViewById(R.id.gif01);
            Glide.with(this).load(gif01).into(gifView01);
            GifImageView gifView02 = (GifImageView)findViewById(R.id.gif02);
            Glide.with(this).load(gif02).into(gifView02);
            GifImageView gifView03 = (GifImageView)findViewById(R.id.gif03);
            Glide.with(this).load(gif03).into(gifView03);
            GifImageView gifView04 = (GifImageView)findViewById(R.id.gif04);
            Glide.with(this).load(gif04).into(gifView04);
            GifImageView gifView05 = (GifImageView)findViewById(R.id.gif05);
            Glide.with(this).load(gif05).into(gifView05);
            GifImageView gifView06 = (GifImageView)findViewById(R.id.gif06);
            Glide.with(this).load(gif06).into(gifView06);
            GifImageView gifView07 = (GifImageView)findViewById(R.id.gif07);
            Glide.with(this).load(gif07).into(gifView07);
            GifImageView gifView08 = (GifImageView)findViewById(R.id.gif08);
            Glide.with(this).load(gif08).into(gifView08);
            GifImageView gifView09 = (GifImageView)findViewById(R.id.gif09);
            Glide.with(this).load(gif09).into(gifView09);
            GifImageView gifView10 = (GifImageView)findViewById(R.id.gif10);
            Glide.with(this).load(gif10).into(gifView10);
            GifImageView gifView11 = (GifImageView)findViewById(R.id.gif11);
            Glide.with(this).load(gif11).into(gifView11);
            GifImageView gifView12 = (GifImageView)findViewById(R.id.gif12);
            Glide.with(this).load(gif12).into(gifView12);
            GifImageView gifView13 = (GifImageView)findViewById(R.id.gif13);
            Glide.with(this).load(gif13).into(gifView13);
            GifImageView gifView14 = (GifImageView)findViewById(R.id.gif14);
            Glide.with(this).load(gif14).into(gifView14);
            GifImageView gifView15 = (GifImageView)findViewById(R.id.gif15);
            Glide.with(this).load(gif15).into(gifView15);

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


            // Row containers are cast to LinearLayout. The cast fails at runtime if the layout
            // gives any of these ids a different view type.
            LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
            LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
            LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
            LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
            LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
            LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
            LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
            LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
            LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
            LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
            LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
            LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
            LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
            LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
            LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);


            // Opens the detail screen for exercise 1 under the extra keys titulo, desc, gif and
            // video. The static fields are read at click time, so they hold whatever the latest
            // onCreate stored.
            layoutEjer01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio01);
                    intent.putExtra("desc", desc01);
                    intent.putExtra("gif", gif01);
                    intent.putExtra("video", video01);
                    startActivity(intent);
                }
            });
            // Same pattern as row 1. Each listener reads only its own slot's four static fields,
            // so a mismatched suffix would send one exercise's name with another's media.
            layoutEjer02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio14);
                    intent.putExtra("desc", desc14);
                    intent.putExtra("gif", gif14);
                    intent.putExtra("video", video14);
                    startActivity(intent);
                }
            });
            // Last of the 15 row listeners. Each differs only in its slot number, so a new slot
            // needs its own field group, row id, reps view, gif view, check box and a listener
            // like this one.
            layoutEjer15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio15);
                    intent.putExtra("desc", desc15);
                    intent.putExtra("gif", gif15);
                    intent.putExtra("video", video15);
                    startActivity(intent);
                }
            });
    
            ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed, so the close button and the system back key both
                    // finish this screen and reopen the plan screen for the active level.
                    onBackPressed();
                }
            });
    
            ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a DialogMenu with this activity as context. The created object is not
                    // stored.
                    new DialogMenu(Dia05ActReps.this);
                }
            });

            ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DialogInfo shows itself from its constructor, so the returned object is
                    // discarded.
                    new DialogInfo(Dia05ActReps.this);
                }
            });


            onNewIntent(getIntent());

            // The boxes are looked up before any listener is attached. validar dereferences all 15
            // fields, so it must not run while any of them is still null.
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

            // The listener ignores isChecked and always calls validar. Unchecking a box therefore
            // also runs the check, which does nothing unless all 15 boxes are checked.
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
            // Whichever box is checked last completes the set. For example, with boxes 1 to 14
            // already checked, checking box 15 makes validar open DialogFinal.
            checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    validar();
                }
            });
    }

    /**
     * Builds and shows a full-width dialog anchored to the bottom that describes the day: day
     * number, plan, routine, description, the exercise and rest values, a reps hint and a coach
     * icon. As an inner class it reads the activity's static fields, so it shows whatever onCreate
     * last stored.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            Dialog builder = new Dialog(context);

            // The no-title feature must be requested before setContentView; Android throws if a
            // window feature is requested after content is added.
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key closes this dialog as well as the OK button.
            builder.setCancelable(true);
            // A transparent window background leaves only the layout's own drawn background
            // visible, without the default dialog frame.
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            builder.setContentView(R.layout.dialog_info_planes_rutina);
            Window window = builder.getWindow();
            // Width fills the screen and height wraps the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            builder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity pins the window to the bottom edge of the screen.
            builder.getWindow().setGravity(Gravity.BOTTOM);


            ((TextView) builder.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) builder.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) builder.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) builder.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) builder.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) builder.findViewById(R.id.textTimeRest)).setText(timePause);
            
                ((TextView) builder.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) builder.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            ((Button) builder.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });

            // Nothing appears until this call, so every text and listener above is in place before
            // the dialog becomes visible.
            builder.show();
        }

    }
    /**
     * Opens the completion dialog only when every box is checked; the && chain stops at the first
     * unchecked box. It runs on every box change, so each change that leaves all 15 checked
     * creates and shows another DialogFinal.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(this);
        }
    }

    /**
     * Clears all 15 boxes so the day can be repeated. DialogFinal's DoItAgain button calls it just
     * before dismissing itself.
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
     * Completion dialog opened by validar. It shows the routine title and description, animates
     * the trophy, offers exit, cool-down, repeat and share buttons, and fires confetti. It writes
     * the activity's konfettiView and drawableShape fields, and rain reads both, so those
     * assignments must stay above the rain call.
     */
    public class DialogFinal {

        DialogFinal(Context context) {
            // The anonymous button listeners below capture this dialog so they can dismiss it.
            final Dialog builder = new Dialog(context);

            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setCancelable(true);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Same window setup as DialogInfo, but with the dialog_final layout. Every
            // findViewById below searches this dialog, not the activity.
            builder.setContentView(R.layout.dialog_final);
            Window window = builder.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            builder.getWindow().setGravity(Gravity.BOTTOM);


            ((TextView) builder.findViewById(R.id.tTittle)).setText(textRutina);
            ((TextView) builder.findViewById(R.id.tDesc)).setText(textDesc);

            ImageView trofeo = (ImageView) builder.findViewById(R.id.trofeo);
            // The breath animation is loaded from resources and started on the trophy before the
            // dialog is shown.
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(myAnim);

            
            ((Button) builder.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

            // Exit only closes the dialog. The check boxes stay checked, so validar opens the
            // dialog again only if a box is unchecked and then checked again.
            builder.dismiss();
                }
            });

            ((Button) builder.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

            
            // Starts the cool-down screen from the dialog's context without dismissing the dialog
            // or clearing the boxes.
            Intent intent = new Intent(context, CoolDownAct.class);
            context.startActivity(intent);
                }
            });
            
            ((Button) builder.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

            // The boxes are cleared before the dialog is dismissed, so the next round starts from
            // an empty checklist.
            doItAgain();
            builder.dismiss();
                }
            });
            
            
            
            ((ImageButton) builder.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

            
            // Builds a plain-text send intent carrying the url_App string.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
            sendIntent.setType("text/plain");

            // createChooser wraps the send intent, so the user picks the target app in a chooser
            // titled "Share with".
            Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
            context.startActivity(shareIntent);
                }
            });


        // Emits for 5 seconds at 50 particles per second, about 250 pieces per burst.
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the activity field so rain can reuse the same logo shape.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Looked up in the dialog's layout, not the activity's, so the confetti draws inside
            // the dialog.
            konfettiView = (KonfettiView) builder.findViewById(R.id.konfettiView);
            // Party for taps on the confetti view. Particles live 2000 ms, move at speeds from 1
            // to 5, mix Rectangle(.2f) with the logo shape, and start along the span from relative
            // (0,0) to (1,0), the same top-edge span rain builds explicitly.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap starts another burst of the same party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Runs the opening shower before the dialog is shown. It must come after the
            // konfettiView and drawableShape assignments above because it reads both fields.
            rain();
            builder.show();
        }
    }




    /**
     * Finishes this screen and opens the plan overview for the active level. The flags are tested
     * in the same order as in onCreate, so level1 wins over level2, and level2 over level3. finish
     * only marks the activity as finishing, so the startActivity calls after it still run from
     * this context.
     */
    @Override
    public void onBackPressed() {
        finish();
            // The flags are read again here rather than reused from onCreate, so a level stored
            // while this screen was open decides the target.
            sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
            boolean[] level1 = {sp.getBoolean("level1", true)};
            boolean[] level2 = {sp.getBoolean("level2", false)};
            boolean[] level3 = {sp.getBoolean("level3", false)};
            
            // For example, level1 true opens Plan1Act even if level3 is also true.
            if(level1[0]){
                startActivity(new Intent(this, Plan1Act.class));
            }else{
                if(level2[0]){
                    startActivity(new Intent(this, Plan4Act.class));
                }else{
                    if(level3[0]){
                        startActivity(new Intent(this, Plan7Act.class));
                    }
                }
            }
    }

    /**
     * Starts the opening shower on konfettiView: 5 seconds at 100 particles per second, about 500
     * pieces. They spread over 360 degrees at speeds from 0 to 15, as squares, circles and the
     * shared logo shape in the four listed colors, starting anywhere between relative (0,0) and
     * (1,0). It throws a NullPointerException if called before DialogFinal has assigned
     * konfettiView.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
