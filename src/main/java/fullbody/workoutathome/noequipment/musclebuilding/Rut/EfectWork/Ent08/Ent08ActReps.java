/*
 * Shows a fixed routine of fifteen exercises, each with an animated preview, a level-based count
 * and a check circle, and opens a completion dialog once every circle is ticked. onCreate fills
 * the static fields with names, descriptions, GIF and video references and the level strings,
 * binds them to the layout, and wires every listener. Those statics are read again later by the
 * row tap handlers, the info dialog and the completion dialog. Any change to a circle calls
 * validar, which builds DialogFinal only when all fifteen are checked; its repeat button clears
 * them through doItAgain. DialogFinal stores the confetti view and logo shape in activity fields
 * before calling rain, and both back and the close button finish this screen and start
 * MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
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
 * Single screen holding all routine state; the two dialog classes are non-static inner classes, so
 * they reach this activity's fields and its doItAgain and rain methods directly.
 */
public class Ent08ActReps extends AppCompatActivity {

    /**
     * Header resource ids kept in statics as well as shown, because both dialogs set the same
     * title and description again; they are reassigned on every onCreate.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Exercise names for the fifteen rows, read from string resources in onCreate and read again
     * when a row is tapped, not captured when the listener is created.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Per-slot descriptions plus the GIF and video references taken from Gifs and Videos, then the
     * two level strings; timeSerie fills every reps field and the info dialog's exercise field,
     * timePause only the info dialog's rest field.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10, video11, video12, video13, video14, video15,
            timeSerie, timePause;

    /**
     * Preferences file holding the level flags; opened once in onCreate.
     */
    SharedPreferences sp;
    /**
     * Both stay null until a DialogFinal assigns them, and rain reads them, so rain only works
     * after DialogFinal has set them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;
    /**
     * One check circle per row; validar needs all fifteen checked, and doItAgain clears all
     * fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11,
            checkBox12, checkBox13, checkBox14, checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the orientation to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // The header ids go into the statics first because DialogInfo and DialogFinal read them
        // later instead of looking them up again.
        imagenFondo = (R.drawable.efective_08);
        textTitulo = (R.string.efective_08);
        textDesc = (R.string.Desc_efective);
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);

        // Each flag defaults to false, so a missing key counts the same as an unset level.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // Checks run in order, so level1 wins when several flags are true, and level2 beats
        // level3. Example: only level2 true gives timeSerie "30" and timePause "65". When no flag
        // is true neither field is assigned, and both keep whatever value the static held before,
        // from an earlier onCreate or none at all.
        if (level1[0]){
            timeSerie = "25";
            timePause = "75";
        }else if (level2[0]) {
            timeSerie = "30";
            timePause = "65";
        }else if (level3[0]) {
            timeSerie = "35";
            timePause = "55";
        }

        // Each slot takes its name and description from string resources and its GIF and video
        // from the same-named fields of Gifs and Videos; the four values of one slot must use the
        // same key or the row, preview and detail screen disagree.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z81);
        desc02 = getResources().getString(R.string.Desc_z81);
        gif02 = Gifs.z81;
        video02 = Videos.z81;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z05);
        desc04 = getResources().getString(R.string.Desc_z05);
        gif04 = Gifs.z05;
        video04 = Videos.z05;

        ejercicio05 = getResources().getString(R.string.z06);
        desc05 = getResources().getString(R.string.Desc_z06);
        gif05 = Gifs.z06;
        video05 = Videos.z06;

        ejercicio06 = getResources().getString(R.string.z08);
        desc06 = getResources().getString(R.string.Desc_z08);
        gif06 = Gifs.z08;
        video06 = Videos.z08;

        ejercicio07 = getResources().getString(R.string.z13);
        desc07 = getResources().getString(R.string.Desc_z13);
        gif07 = Gifs.z13;
        video07 = Videos.z13;

        ejercicio08 = getResources().getString(R.string.z14);
        desc08 = getResources().getString(R.string.Desc_z14);
        gif08 = Gifs.z14;
        video08 = Videos.z14;

        ejercicio09 = getResources().getString(R.string.z16);
        desc09 = getResources().getString(R.string.Desc_z16);
        gif09 = Gifs.z16;
        video09 = Videos.z16;

        ejercicio10 = getResources().getString(R.string.z20);
        desc10 = getResources().getString(R.string.Desc_z20);
        gif10 = Gifs.z20;
        video10 = Videos.z20;

        ejercicio11 = getResources().getString(R.string.z24);
        desc11 = getResources().getString(R.string.Desc_z24);
        gif11 = Gifs.z24;
        video11 = Videos.z24;

        ejercicio12 = getResources().getString(R.string.z25);
        desc12 = getResources().getString(R.string.Desc_z25);
        gif12 = Gifs.z25;
        video12 = Videos.z25;

        ejercicio13 = getResources().getString(R.string.z26);
        desc13 = getResources().getString(R.string.Desc_z26);
        gif13 = Gifs.z26;
        video13 = Videos.z26;

        ejercicio14 = getResources().getString(R.string.z27);
        desc14 = getResources().getString(R.string.Desc_z27);
        gif14 = Gifs.z27;
        video14 = Videos.z27;

        // The fifteenth slot uses the same four resources as the first, so both rows show and open
        // the same exercise.
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        // One local view variable is reused for all fifteen previews; each Glide call loads the
        // slot's GIF string into the view looked up just before it, so the numbers in each pair
        // must match.
        GifImageView gifImageView;

        gifImageView = (GifImageView)findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView);

        gifImageView = (GifImageView)findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView);

        ((TextView)findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView)findViewById(R.id.reps15)).setText(timeSerie);

        // Row containers; each gets a tap handler that opens the detail screen for its own slot.
        LinearLayout linearLayout01, linearLayout02, linearLayout03, linearLayout04, linearLayout05,
                linearLayout06, linearLayout07, linearLayout08, linearLayout09, linearLayout10,
                linearLayout11, linearLayout12, linearLayout13, linearLayout14, linearLayout15;
        linearLayout01 = findViewById(R.id.layoutEjer01);
        linearLayout02 = findViewById(R.id.layoutEjer02);
        linearLayout03 = findViewById(R.id.layoutEjer03);
        linearLayout04 = findViewById(R.id.layoutEjer04);
        linearLayout05 = findViewById(R.id.layoutEjer05);
        linearLayout06 = findViewById(R.id.layoutEjer06);
        linearLayout07 = findViewById(R.id.layoutEjer07);
        linearLayout08 = findViewById(R.id.layoutEjer08);
        linearLayout09 = findViewById(R.id.layoutEjer09);
        linearLayout10 = findViewById(R.id.layoutEjer10);
        linearLayout11 = findViewById(R.id.layoutEjer11);
        linearLayout12 = findViewById(R.id.layoutEjer12);
        linearLayout13 = findViewById(R.id.layoutEjer13);
        linearLayout14 = findViewById(R.id.layoutEjer14);
        linearLayout15 = findViewById(R.id.layoutEjer15);

        // Reads the static fields at tap time and passes them under the keys titulo, desc, gif and
        // video; the detail screen starts on top of this one, which stays in the back stack, so
        // the check circles keep their state.
        linearLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        // Same pattern as the first row; only the slot number changes, and the four extras must
        // all come from that slot.
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        linearLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        linearLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        linearLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        linearLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        linearLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        linearLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        linearLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        linearLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        linearLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        linearLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        linearLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        linearLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        // Slot fifteen holds slot one's data, so this row sends the same extras as the first.
        linearLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent08ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so the close button also reopens
                // MainActivity rather than just leaving this screen.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructs the menu with this activity as its context; the returned object is
                // not kept.
                new DialogMenu(Ent08ActReps.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // enough and the reference is discarded.
                new DialogInfo(Ent08ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());

        // Circles are looked up after every other view is wired; validar and doItAgain use these
        // fields, so neither may run before this point of onCreate.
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

        // Every circle uses this same body: any change, check or uncheck, runs validar, which
        // ignores isChecked and inspects all fifteen boxes itself.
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
        // The fifteenth circle is required like the rest, even though its row repeats the first
        // exercise.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Builds a DialogFinal only while all fifteen circles are checked; the && chain stops at the
     * first unchecked box. A new dialog is built each time the last missing box is checked, so
     * unchecking and rechecking one box after finishing shows it again.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()&& checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked()
                        && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked()
                        && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked()
                        && checkBox14.isChecked() && checkBox15.isChecked()){

            // The dialog shows itself from its constructor; nothing keeps the reference.
            new DialogFinal(Ent08ActReps.this);
        }
    }

    /**
     * Clears all fifteen circles so the routine can be ticked off again. If setChecked notifies
     * the listeners, validar runs during the reset, but checkBox01 is already unchecked by then,
     * so no dialog opens.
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

    @Override
    public void onBackPressed() {

        // finish only marks the activity to close and returns, so the next line still runs with
        // this activity as the context.
        finish();
        startActivity(new Intent(Ent08ActReps.this, MainActivity.class));
    }

    /**
     * Bottom-anchored dialog that summarises the routine: title, description, both level strings,
     * a fixed coach text and image. Building one shows it at once, and OK or the back key closes
     * it.
     */
    public class DialogInfo {

        DialogInfo(Context context){

            // Built from the activity passed in; the feature request has to come before
            // setContentView, since a window rejects feature requests once its content is set.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Width and gravity are set after the content is in place, making the dialog span the
            // screen width and sit at the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((TextView)dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView)dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            ((Button)dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses; setCancelable(true) also lets the back key close it.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Completion dialog built by validar. Besides its buttons it sets up two confetti effects in
     * its konfettiView: a burst that starts on each tap of that view, and a rain started at once
     * through rain.
     */
    public class DialogFinal{

        DialogFinal(Context context){

            // Same window setup as DialogInfo: no title, transparent background, full width,
            // bottom gravity, shared animation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView)dialog.findViewById(R.id.tDesc)).setText(textDesc);
            // The trophy image starts the breath animation as soon as the dialog is built, before
            // it is shown.
            final ImageView trofeo = (ImageView)dialog.findViewById(R.id.trofeo);
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            ((Button)dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves the circles checked; unchecking and rechecking any of them afterwards
                    // brings the dialog back.
                    dialog.dismiss();
                }
            });
            ((Button)dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the cool-down screen without dismissing this dialog or finishing the
                    // activity, so both are still there when the user comes back.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            ((Button)dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets first, then dismisses; the reset cannot reopen the dialog because
                    // validar needs every box checked.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ((ImageButton)dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Plain-text share of the app link from resources; the chooser lets the user
                    // pick the target app each time.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // Assigns the activity fields, not locals, because rain reads konfettiView and
            // drawableShape from the activity; the logo becomes a confetti shape next to the
            // built-in ones.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(d, true );
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // 50 particles per second for 5 seconds gives about 250 particles for the tap burst,
            // each living 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

            // Angle 270 with a 90 degree spread sends the burst upward in a fan; the position
            // spans relative x 0.0 to 1.0 along the top edge at y 0.0, using thin rectangles and
            // the logo.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes((new Shape.Rectangle(0.2f)), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The burst is not started here; each tap on the confetti view starts the same party
            // again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });
            // Must follow the assignments of konfettiView and drawableShape above; called earlier,
            // rain would use null or a previous dialog's view and shape.
            rain();
            dialog.show();
        }
    }

    /**
     * Second effect on the konfettiView that DialogFinal last stored: 100 particles per second for
     * 5 seconds, about 500, aimed at angle 90 with a full 360 degree spread and speeds from 0 to
     * 15, emitted from points between the top-left and top-right corners, using squares, circles
     * and the logo in the listed colours.
     */
    public void rain(){

        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
