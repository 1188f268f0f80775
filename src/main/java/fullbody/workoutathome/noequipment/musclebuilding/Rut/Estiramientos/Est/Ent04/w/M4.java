/*
 * Runs a single timed exercise screen of the WEnt04 routine. It reads the current and next
 * exercise names, the description, GIF and video from WEnt04's static fields, displays title and
 * animation, and counts WEnt04.timeSerie seconds down on a progress bar and a seconds label. The
 * isPaused and isCanceled flags are shared by all countdowns and button handlers; a tick seeing
 * either flag set cancels its timer, and Continue builds a new timer from timeRemaining. On
 * running out of time, or on Right, the screen can whistle and name the next exercise, then is
 * replaced by P5; Left replaces it with P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise from WEnt04.timeSerie; must be positive because each tick divides by
     * duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Assigned late in onCreateView; the handlers that use it fire only after the method returns,
     * when it is already set.
     */
    private TTSManager ttsManager = null;

    /**
     * While either flag is set, the running timer cancels itself at its next tick, within about
     * 100 ms; Continue clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, the starting point for a resumed count.
     */
    private long timeRemaining = 0;

    @SuppressLint({"MissingInflatedId", "DefaultLocale"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Set all the data for the fragment
        // Get all the data from the Class WEnt04
        ejercicio = WEnt04.ejercicio04;
        desc = WEnt04.desc04;
        gif = WEnt04.gif04;
        video = WEnt04.video04;
        // Next exercise's name, spoken when time is up or Right is pressed; Left speaks the
        // current name.
        ejercicioNext = WEnt04.ejercicio05;

        // Set the title of the fragment
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Set gif to gifView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads into the view asynchronously, so the animation can appear after the screen
        // does.
        Glide.with(this).load(gif).into(gifImageView);

        // Send Parameters to the Detail Activity
        String titu = ejercicio;
        // Copies captured by the info handler, holding the values read at view creation.
        String des = desc;
        String g = gif;
        String v = video;

        // Set the icon of exercise 4
        ImageView ej1 = view.findViewById(R.id.ejer4);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set ahead of the first layout, so it applies without requesting another
        // layout.
        ej1.getLayoutParams().height = 100;

        LinearLayout information = view.findViewById(R.id.info);
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // The count stops at its next tick and stays stopped after the detail screen until
                // Continue is pressed.
                isPaused = true;

                Intent ihome = new Intent(getContext(), DetailActCls.class);
                ihome.putExtra("titulo", titu);
                ihome.putExtra("desc", des);
                ihome.putExtra("gif", g);
                ihome.putExtra("video", v);

                startActivity(ihome);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a null or non-numeric timeSerie,
        // failing view creation.
        duration = Integer.parseInt(WEnt04.timeSerie); // Use the set number of seconds

        // Configura el botón "Continuar"
        ImageView btnWeiter = view.findViewById(R.id.continuar);
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining: 22300 ms saved with duration 40 restarts the label
                // at 22 and the bar at 22300 / 400 = 55.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // When unset, voz reads as true, so spoken cues play by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead);
                }


            }
        });

        // Configura el botón "Pausa"
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead);
                }
                // On its next tick the running timer sees this flag and cancels, leaving
                // timeRemaining for Continue.
                isPaused = true;
            }
        });

        // Configura el botón "Izquierda"
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set first so this screen's timer cancels itself on its next tick
                // rather than counting on after replacement.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.pausa);
                    String textToRead2 = ejercicio;
                    // Speaks the pausa string followed directly by the current exercise name, with
                    // nothing between them.
                    ttsManager.initQueue(textToRead + textToRead2);
                }

                loadFragment(new P4()); // Navegar al fragmento anterior
            }
        });

        // Configura el botón "Derecha"
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.pausa);
                    String textToRead2 = ejercicioNext;
                    ttsManager.initQueue(textToRead + textToRead2);
                }

                loadFragment(new P5()); // Navegar al fragmento siguiente
            }
        });

        // Initialize progress bar and timer text view
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation draws the bar flipped end to end, so it drains from the opposite side.
        progressBar.setRotation(180); // Set progress bar rotation to 180 degrees
        // textView and progressBar must be set before the first timer starts, since each tick
        // writes to them.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 39900 ms shows as 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: with duration 40, 40000 / 400 = 100 at the start
                    // and 10000 / 400 = 25 later.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once a flag is set the timer ends itself here; timeRemaining keeps the prior
                    // tick's value.
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The first count runs the full time: duration 40 gives 40 * 1000 = 40000 ms in 100 ms
        // ticks.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, such as after the detail screen;
        // the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A paused fragment stops the count at its next tick; only Continue restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Clears the bar, as the last tick that ran may have left a small remainder showing.
        progressBar.setProgress(0);

        // Like voz, the pito preference is on by default when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToRead = getResources().getString(R.string.pausa);
            String textToRead2 = ejercicioNext;
            ttsManager.initQueue(textToRead + textToRead2);
        }

        // Running out of time reaches the same P5 screen as the Right button.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Must run while the fragment is attached; getActivity() returns null after detachment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit only schedules the swap, so code after loadFragment still runs on this fragment.
        fragmentTransaction.commit();
    }
}
