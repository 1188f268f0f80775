/*
 * Rest screen before exercise 10 of this routine: it shows that exercise's name and animated GIF
 * and counts down a pause of M1_3Activity.timePause seconds. When the countdown ends it whistles,
 * speaks the exercise name and swaps itself for M10 in content_main. Pausing is cooperative: taps,
 * leaving the screen and navigation only set isPaused or isCanceled, and the running timer cancels
 * itself on its next tick. timeRemaining keeps the last reported time for the timer that continue
 * starts. The left and right arrows jump straight to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M9;

//fragment para la pausa

public class P10 extends Fragment {

    //Declaración objetos
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;

    /**
     * Pause length in seconds, parsed from M1_3Activity.timePause; it is also the divisor that
     * turns remaining milliseconds into progress, so it must not be zero.
     */
    private int duration;

    /**
     * Checked by every running timer on each tick; setting either flag makes that timer cancel
     * itself instead of being stopped from outside. Continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; it stays 0 until the first such
     * tick, so a resume before then starts a countdown from 0.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    //sharepreferences
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data comes from static fields of M1_3Activity, which must be filled before this
        // fragment is created; ejercicio09 is used only for the voice prompt when going back.
        ejercicio0Name = M1_3Activity.ejercicio09;
        ejercicioName = M1_3Activity.ejercicio10;
        ejercicioDesc = M1_3Activity.desc10;
        ejercicioGif = M1_3Activity.gif10;
        ejercicioVideo = M1_3Activity.video10;

        TextView ejercicio = v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer10 image dark red and fixes its height at 100 pixels.
        ImageView pict = v.findViewById(R.id.ejer10);
        pict.setImageResource(R.drawable.ic_ejercicios);
        pict.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        pict.getLayoutParams().height = 100;

        // Guarda los valores de titulo, desc, gif y video en variables para ser enviados al click de más info.
        final String titu = ejercicioName;
        // Copied into final locals so the anonymous info listener can capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        //Botón para la información
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //PAUSA

                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown on its next tick, so the rest time does not
                // run out while the detail screen is open; the user must press continue to resume.
                isPaused = true;

                //Abre la info detallada con titulo, desc, gif y video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView tvPause = v.findViewById(R.id.textPausa);
        tvPause.setText(R.string.preparate);

        //Setup shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(M1_3Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn, so as the value falls the bar shrinks toward the opposite end from
        // an unrotated bar.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Initial milliseconds setup
        long milis = duration * 1000;

        //Tap para detener
        ImageView back = v.findViewById(R.id.pausa);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag and animation change here; the running timer sees the flag on its
                // next tick and cancels, leaving timeRemaining for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //Tap para regresar
        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced so this instance's timer
                // stops instead of later loading M10 over M9.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, read from ejercicio09.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        //Tap para ir al siguiente ejercicio
        ImageView dere = v.findViewById(R.id.right);
        dere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead speaks this exercise's name and loads M10 at once, without the
                // whistle played on a normal finish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        //Tap para continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Clearing both flags before the new timer starts is required, because the timer
                // checks them on its first tick and would otherwise cancel itself again.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder. For example, pausing at 12400 ms left with a
                // 30 s pause restarts a 12400 ms countdown that shows 12 and sets progress to
                // 12400 / 300 = 41.
                long milis = timeRemaining;
                new CountDownTimer(milis, 100) {
                    //Override methods
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            //Display UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);

                            //Save timeRemaining
                            timeRemaining = millisUntilFinished;

                        } else {

                            cancel();

                        }

                    }

                    @Override
                    public void onFinish() {

                        // This resumed timer only loads M10 when it finishes; unlike the first
                        // timer it plays no whistle, speaks nothing and does not reset the bar.
                        loadFragment(new M10());


                    }
                }.start();
            }
        });

        //  Run TIMER
        new CountDownTimer(milis, 100) {
            //Override methods
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    //Display UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress is the remaining share in hundredths. With duration 30, the
                    // starting 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50, which fits
                    // a bar whose maximum is 100.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);

                    //Save timeRemaining
                    timeRemaining = millisUntilFinished;

                } else {

                    // cancel() is called from inside onTick, so a paused or abandoned timer ends
                    // itself on the first tick after the flag is set; the shown number and bar
                    // stay at the last unpaused tick.
                    cancel();

                }

            }

            @Override
            public void onFinish() {

                //Audio pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and spoken name are each gated by a default-preference switch that
                    // counts as on when it was never set.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; after onPause the countdown stays halted until the user
        // presses continue.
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
        // Setting isPaused makes the running timer cancel on its next tick while the fragment is
        // not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Replaces whatever is in content_main without adding a back-stack entry. getActivity() is
        // null once the fragment is detached, so this must only run while attached.
        fragmentTransaction.commit(); // save the changes
    }

}
