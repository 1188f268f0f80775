/*
 * Shows a fixed routine of fifteen exercise rows, each with a repetition count, and tracks which
 * ones are done with check boxes. onCreate fills public static fields with the header resources, a
 * repetition count and rest time chosen from the "Workout" SharedPreferences level flags, and a
 * name, description, GIF and video for each row, then binds these to the layout and wires the
 * click handlers. Tapping a row opens DetailActCls with that row's data, and every check box
 * change calls validar, which opens DialogFinal once all fifteen boxes are checked. The inner
 * dialog classes read the same static fields, and DialogFinal must set konfettiView and
 * drawableShape before rain uses them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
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

public class M1_4ActivityReps extends AppCompatActivity {

    /**
     * Drawable resource ID for the header image, set in onCreate. It is static, so it keeps the
     * value written by the most recently created instance.
     */
    public static int imagenFondo;
    /**
     * String resource ID for the routine title. onCreate uses it, and so do the headers of
     * DialogFinal and DialogInfo.
     */
    public static int textTitulo;
    /**
     * String resource ID for the routine description, used on the main screen and in both dialogs.
     */
    public static int textDesc;

    /**
     * Repetition count and rest value as display strings. They are set only when one of the level
     * flags is true. Otherwise they keep their previous static value, which is null before any
     * assignment.
     */
    public static String timeSerie, timePause;
    /**
     * Display names for the fifteen rows, resolved from string resources in onCreate. They are
     * passed to DetailActCls as the "titulo" extra.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Per-row descriptions, passed to DetailActCls as the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Per-row GIF sources, copied from constants in Gifs. Glide loads them into the row images,
     * and they are forwarded as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Per-row video references, copied from constants in Videos. The screen does not display them;
     * they are only forwarded as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12,
            video13, video14, video15;

    /**
     * One completion box per row. validar reads all fifteen, and doItAgain clears all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Handle to the private "Workout" preferences, which hold the level1, level2 and level3 flags
     * read in onCreate.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first, before the content view is set or any view is looked up.
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so the activity stays in that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);
        // These static IDs are assigned before they are bound below, because the dialogs read them
        // later through the static fields.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_35;

        ImageView imgBackground = findViewById(R.id.image);
        imgBackground.setImageResource(imagenFondo);

        TextView Titulo = findViewById(R.id.titulo);
        Titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);


        // Each flag defaults to false when its key is missing. With a fresh preferences file, none
        // of the branches below runs.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        final boolean[] level1Set = {sp.getBoolean("level1", false)};
        final boolean[] level2Set = {sp.getBoolean("level2", false)};
        final boolean[] level3Set = {sp.getBoolean("level3", false)};

        // The flags are checked in order, so the first true one wins. For example, level1=false
        // and level2=true give "30" reps and "80" rest, even if level3 is also true. If all three
        // are true, the values are "25" and "90".
        if (level1Set[0]) {
            timeSerie = "25";
            timePause = "90";
        } else if (level2Set[0]) {
            timeSerie = "30";
            timePause = "80";
        } else if (level3Set[0]) {
            timeSerie = "35";
            timePause = "70";
        }

        // The fifteen slots are three rounds of the same five exercises. Slots 1, 6 and 11 share
        // their name, description, GIF and video resources, and so do 2/7/12, 3/8/13, 4/9/14 and
        // 5/10/15. Changing an exercise means editing all three matching slots.
        ejercicio01 = getResources().getString(R.string.z75);
        desc01 = getResources().getString(R.string.Desc_z75);
        gif01 = Gifs.z75;
        video01 = Videos.z75;

        ejercicio02 = getResources().getString(R.string.z80);
        desc02 = getResources().getString(R.string.Desc_z80);
        gif02 = Gifs.z80;
        video02 = Videos.z80;

        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = getResources().getString(R.string.z17);
        desc04 = getResources().getString(R.string.Desc_z17);
        gif04 = Gifs.z17;
        video04 = Videos.z17;

        ejercicio05 = getResources().getString(R.string.z105);
        desc05 = getResources().getString(R.string.Desc_z105);
        gif05 = Gifs.z105;
        video05 = Videos.z105;

        // Slot 6 starts the second round and uses the same resources as slot 1.
        ejercicio06 = getResources().getString(R.string.z75);
        desc06 = getResources().getString(R.string.Desc_z75);
        gif06 = Gifs.z75;
        video06 = Videos.z75;

        ejercicio07 = getResources().getString(R.string.z80);
        desc07 = getResources().getString(R.string.Desc_z80);
        gif07 = Gifs.z80;
        video07 = Videos.z80;

        ejercicio08 = getResources().getString(R.string.z59);
        desc08 = getResources().getString(R.string.Desc_z59);
        gif08 = Gifs.z59;
        video08 = Videos.z59;

        ejercicio09 = getResources().getString(R.string.z17);
        desc09 = getResources().getString(R.string.Desc_z17);
        gif09 = Gifs.z17;
        video09 = Videos.z17;

        ejercicio10 = getResources().getString(R.string.z105);
        desc10 = getResources().getString(R.string.Desc_z105);
        gif10 = Gifs.z105;
        video10 = Videos.z105;

        // Slot 11 starts the third round and uses the same resources as slots 1 and 6.
        ejercicio11 = getResources().getString(R.string.z75);
        desc11 = getResources().getString(R.string.Desc_z75);
        gif11 = Gifs.z75;
        video11 = Videos.z75;

        ejercicio12 = getResources().getString(R.string.z80);
        desc12 = getResources().getString(R.string.Desc_z80);
        gif12 = Gifs.z80;
        video12 = Videos.z80;

        ejercicio13 = getResources().getString(R.string.z59);
        desc13 = getResources().getString(R.string.Desc_z59);
        gif13 = Gifs.z59;
        video13 = Videos.z59;

        ejercicio14 = getResources().getString(R.string.z17);
        desc14 = getResources().getString(R.string.Desc_z17);
        gif14 = Gifs.z17;
        video14 = Videos.z17;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Row n's title view (text01 to text15) shows ejercicio n, so view index and slot index
        // must stay aligned.
        TextView Text01 = findViewById(R.id.text01);
        Text01.setText(ejercicio01);

        TextView Text02 = findViewById(R.id.text02);
        Text02.setText(ejercicio02);

        TextView Text03 = findViewById(R.id.text03);
        Text03.setText(ejercicio03);

        TextView Text04 = findViewById(R.id.text04);
        Text04.setText(ejercicio04);

        TextView Text05 = findViewById(R.id.text05);
        Text05.setText(ejercicio05);

        TextView Text06 = findViewById(R.id.text06);
        Text06.setText(ejercicio06);

        TextView Text07 = findViewById(R.id.text07);
        Text07.setText(ejercicio07);

        TextView Text08 = findViewById(R.id.text08);
        Text08.setText(ejercicio08);

        TextView Text09 = findViewById(R.id.text09);
        Text09.setText(ejercicio09);

        TextView Text10 = findViewById(R.id.text10);
        Text10.setText(ejercicio10);

        TextView Text11 = findViewById(R.id.text11);
        Text11.setText(ejercicio11);

        TextView Text12 = findViewById(R.id.text12);
        Text12.setText(ejercicio12);

        TextView Text13 = findViewById(R.id.text13);
        Text13.setText(ejercicio13);

        TextView Text14 = findViewById(R.id.text14);
        Text14.setText(ejercicio14);

        TextView Text15 = findViewById(R.id.text15);
        Text15.setText(ejercicio15);

        // Glide loads each GIF source asynchronously into its GifImageView. The request is tied to
        // this activity's lifecycle through Glide.with(this).
        GifImageView imgGif01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imgGif01);

        GifImageView imgGif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imgGif02);

        GifImageView imgGif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imgGif03);

        GifImageView imgGif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imgGif04);

        GifImageView imgGif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imgGif05);

        GifImageView imgGif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imgGif06);

        GifImageView imgGif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imgGif07);

        GifImageView imgGif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imgGif08);

        GifImageView imgGif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imgGif09);

        GifImageView imgGif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imgGif10);

        GifImageView imgGif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imgGif11);

        GifImageView imgGif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imgGif12);

        GifImageView imgGif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imgGif13);

        GifImageView imgGif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imgGif14);

        GifImageView imgGif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imgGif15);

        // Every reps view gets the same timeSerie value, because all rows share one count chosen
        // by the level flags. If no flag is set, the views get whatever timeSerie already holds.
        TextView text01 = findViewById(R.id.reps01);
        text01.setText(timeSerie);

        TextView text02 = findViewById(R.id.reps02);
        text02.setText(timeSerie);

        TextView text03 = findViewById(R.id.reps03);
        text03.setText(timeSerie);

        TextView text04 = findViewById(R.id.reps04);
        text04.setText(timeSerie);

        TextView text05 = findViewById(R.id.reps05);
        text05.setText(timeSerie);

        TextView text06 = findViewById(R.id.reps06);
        text06.setText(timeSerie);

        TextView text07 = findViewById(R.id.reps07);
        text07.setText(timeSerie);

        TextView text08 = findViewById(R.id.reps08);
        text08.setText(timeSerie);

        TextView text09 = findViewById(R.id.reps09);
        text09.setText(timeSerie);

        TextView text10 = findViewById(R.id.reps10);
        text10.setText(timeSerie);

        TextView text11 = findViewById(R.id.reps11);
        text11.setText(timeSerie);

        TextView text12 = findViewById(R.id.reps12);
        text12.setText(timeSerie);

        TextView text13 = findViewById(R.id.reps13);
        text13.setText(timeSerie);

        TextView text14 = findViewById(R.id.reps14);
        text14.setText(timeSerie);

        TextView text15 = findViewById(R.id.reps15);
        text15.setText(timeSerie);

        // The whole row layout acts as the tap target for opening that exercise's detail screen.
        LinearLayout btnDia01 = findViewById(R.id.layoutEjer01);
        LinearLayout btnDia02 = findViewById(R.id.layoutEjer02);
        LinearLayout btnDia03 = findViewById(R.id.layoutEjer03);
        LinearLayout btnDia04 = findViewById(R.id.layoutEjer04);
        LinearLayout btnDia05 = findViewById(R.id.layoutEjer05);
        LinearLayout btnDia06 = findViewById(R.id.layoutEjer06);
        LinearLayout btnDia07 = findViewById(R.id.layoutEjer07);
        LinearLayout btnDia08 = findViewById(R.id.layoutEjer08);
        LinearLayout btnDia09 = findViewById(R.id.layoutEjer09);
        LinearLayout btnDia10 = findViewById(R.id.layoutEjer10);
        LinearLayout btnDia11 = findViewById(R.id.layoutEjer11);
        LinearLayout btnDia12 = findViewById(R.id.layoutEjer12);
        LinearLayout btnDia13 = findViewById(R.id.layoutEjer13);
        LinearLayout btnDia14 = findViewById(R.id.layoutEjer14);
        LinearLayout btnDia15 = findViewById(R.id.layoutEjer15);

        // The four extras are read by DetailActCls under the keys "titulo", "desc", "gif" and
        // "video". The values come from the static fields at click time, not from the moment the
        // listener was set up.
        btnDia01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Each remaining row repeats the same pattern with its own slot's four fields. If one row
        // is changed, the others need the same change.
        btnDia02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        btnDia03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        btnDia04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        btnDia05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        btnDia06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        btnDia07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        btnDia08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        btnDia09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        btnDia10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        btnDia11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        btnDia12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        btnDia13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        btnDia14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last row uses slot 15, which shares its resources with slots 5 and 10.
        btnDia15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M1_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close button goes through the overridden onBackPressed, so it also returns to
        // M1HomeActivity instead of just finishing.
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // DialogMenu is constructed with this activity as its context. Its constructor is relied
        // on to do the work, since no reference to it is kept.
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M1_4ActivityReps.this);
            }
        });

        // DialogInfo builds and shows its dialog inside its constructor, so creating it is enough
        // to display it.
        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(M1_4ActivityReps.this);
            }
        });

        // The launching intent is passed through onNewIntent right away, before the check boxes
        // are bound.
        onNewIntent(getIntent());

        // The check box fields are assigned here, before their listeners are set. validar and
        // doItAgain dereference all fifteen fields.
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

        // Every box, whether it is checked or unchecked, triggers the same full recheck. The
        // isChecked argument is ignored, and validar looks at all boxes again.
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
     * Both stay null until DialogFinal assigns them. rain dereferences them, so it may only run
     * after that assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Shows the completion dialog only when all fifteen boxes are checked. Any unchecked box makes
     * the chain of && stop early and do nothing. A new DialogFinal is created on each call where
     * the condition holds.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() &&
                checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10
                .isChecked() && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() &&
                checkBox15.isChecked()
        ) {
            // Constructing DialogFinal is what shows it: the constructor builds the dialog, starts
            // the confetti and calls show.
            new M1_4ActivityReps.DialogFinal(M1_4ActivityReps.this);
        }
    }

    /**
     * Clears every box so the routine can be repeated. DialogFinal's "do it again" button calls
     * this before dismissing.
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
     * Back does not simply pop this activity. It finishes this activity and explicitly starts
     * M1HomeActivity, so the home screen opens as a new activity.
     */
    @Override
    public void onBackPressed() {
        // finish comes before startActivity, but this activity is still alive until the call
        // returns, so the intent can still be built from it.
        finish();
        Intent intent = new Intent(M1_4ActivityReps.this, M1HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a one-off burst of confetti on konfettiView. Only DialogFinal calls this, and only
     * after it has set konfettiView and drawableShape; called earlier, konfettiView would be null.
     */
    public void rain() {
        // The emitter runs for 5 seconds at 100 particles per second, which gives 5 × 100 = 500
        // particles in total.
        EmitterConfig emitterConfigRain = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // The emission position spans from relative (0,0) to (1,0), so particles start at random
        // points along the top edge of the view. The 360-degree spread sends them in all
        // directions from angle 90, at speeds between 0 and 15.
        konfettiView.start(
                new PartyFactory(emitterConfigRain)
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
     * Builds and shows the completion dialog in its constructor. It is an inner class so it can
     * reach the outer fields and call doItAgain and rain.
     */
    public class DialogFinal {
        DialogFinal(Context context) {
            // The Dialog uses the context it is given. validar always passes this activity.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background define the
            // dialog's shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // The window fills the screen width, wraps its height and sits at the bottom edge,
            // using the DialogAnimation style for its transitions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The header uses the same static title and description IDs that onCreate showed on
            // the main screen.
            TextView titulo = dialog.findViewById(R.id.tTittle);
            titulo.setText(textTitulo);

            TextView descrip = dialog.findViewById(R.id.tDesc);
            descrip.setText(textDesc);

            ImageView imageViewComp = dialog.findViewById(R.id.trofeo);
            // The trophy image plays the breath animation once the dialog is shown.
            imageViewComp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            // The exit button only dismisses the dialog. The check boxes stay checked, so the next
            // change to any box calls validar again.
            Button btnClose = dialog.findViewById(R.id.buttonSalir);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Opens CoolDownAct on top without dismissing this dialog, so the dialog can still be
            // open when the user comes back.
            Button btnStretching = dialog.findViewById(R.id.buttonStretching);
            btnStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            // The boxes are cleared before the dialog is dismissed, so the screen is already reset
            // when the dialog closes.
            Button btnAgain = dialog.findViewById(R.id.DoItAgain);
            btnAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    M1_4ActivityReps.this.doItAgain();
                    dialog.dismiss();
                }
            });

            // Shares the text of the url_App string resource as plain text through the system
            // chooser, using the title "Share with".
            ImageButton btnShare = dialog.findViewById(R.id.buttonShare);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape. It is stored in the outer field so that
            // rain can use it as one of its three shapes.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // The view is stored in the outer field because rain reads konfettiView rather than
            // taking it as a parameter.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // The tap burst runs for 5 seconds at 50 particles per second, which gives 5 × 50 =
            // 250 particles, each living 2000 ms.
            final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90-degree spread aims the particles upward, starting from the top
            // edge between relative x 0.0 and 1.0. They use thin rectangles and the logo shape, at
            // speeds between 1 and 5.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts the prepared party again. The party object is
            // built once and reused for every tap.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain has to run after konfettiView and drawableShape are assigned above. It starts
            // before show, while the dialog is not yet visible.
            rain();

            // Only at this point does the dialog become visible. Everything above only configures
            // it.
            dialog.show();

        }
    }

    /**
     * Shows the routine summary in a bottom sheet-style dialog, built and shown from its
     * constructor. It reuses the same window setup as DialogFinal.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // The window settings match DialogFinal: no title, transparent background, full width,
            // bottom gravity and the same animation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView Rutina = dialog.findViewById(R.id.textRutina);
            Rutina.setText(textTitulo);

            TextView Desc = dialog.findViewById(R.id.textDesc);
            Desc.setText(textDesc);

            // These show the static timeSerie and timePause values chosen in onCreate. If no level
            // flag was set, they show whatever those fields held before.
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            // The coach field and the heading are replaced with fixed resources. The icon is also
            // swapped, so the shared info layout fits the rep-based version of this screen.
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            TextView tittleReps = dialog.findViewById(R.id.tittle_time_reps);
            tittleReps.setText(R.string.hint_reps);

            ImageView IcoTime = dialog.findViewById(R.id.ImgCoach);
            IcoTime.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the dialog. Nothing on the main screen changes.
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown only after every view has been filled in, so it never appears
            // half-populated.
            dialog.show();

        }
    }

}
