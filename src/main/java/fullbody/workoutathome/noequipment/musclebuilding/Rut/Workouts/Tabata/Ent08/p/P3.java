/*
 * Runs the rest countdown shown before one Tabata exercise, whose title, description, gif and
 * video are read from static fields of Tabata08Act when the view is created. onCreateView wires
 * every button and starts a CountDownTimer of timePause seconds that ticks every 100 ms, updating
 * the digits, the progress bar and timeRemaining. The isPaused and isCanceled flags are the only
 * link between the buttons and the timers: each tick checks them and the timer cancels itself.
 * Continuing starts a fresh timer from timeRemaining, and every path forward ends in loadFragment,
 * which swaps this screen for M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.Tabata08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w.M3;

public class P3 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by pause, info, navigation and onPause; a running timer sees it on its next tick, within
     * about 100 ms, and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for another fragment, so the timer of this screen cancels on its
     * next tick instead of running on behind the new one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran without a flag set; continuar restarts from
     * this value.
     */
    private long timeRemaining =0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is only the name spoken when the left arrow goes to M2; the other four
     * describe the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);
        ejercicio0Name = Tabata08Act.ejercicio02;
        ejercicioName = Tabata08Act.ejercicio03;
        ejercicioDesc = Tabata08Act.desc03;
        ejercicioGif = Tabata08Act.gif03;
        ejercicioVideo =Tabata08Act.video03;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from whatever string the activity supplied; playback is then driven
        // by startAnimation and stopAnimation in the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // mas info
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout height is in pixels, so the icon's on-screen size changes with screen density.
        ejer3.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can capture them; they hold the values read at
        // the top of this method.
        final String titulo3 = ejercicioName;
        final String desc3 = ejercicioDesc;
        final String gif3 = ejercicioGif;
        final String video3 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Opening the details stops the gif and sets isPaused, so the countdown halts while the
        // detail activity is shown and resumes only through continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent newAct = new Intent(getContext(), DetailActCls.class);
                newAct.putExtra("titulo", titulo3);
                newAct.putExtra("desc", desc3);
                newAct.putExtra("gif", gif3);
                newAct.putExtra("video", video3);
                startActivity(newAct);
            }
        });
        // fin mas info



        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a string; Integer.parseInt throws NumberFormatException if it is not a
        // plain integer, and the result is the rest length in seconds.
        duration = Integer.parseInt(Tabata08Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so as progress falls it empties from the opposite
        // side to its default direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Every spoken cue below is queued through this manager, and each is skipped when the
        // "voz" preference is false (default true).
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        long countDownInterval = 100;
        // duration * 1000 is computed as an int and then widened; for 20 seconds this gives 20000
        // ms.
        final long finalInMilliseconds = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the current timer cancels itself on its next tick, and
        // timeRemaining keeps the last value for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAl);
                }
            }
        });

        // click anterior
        ImageView ant = view.findViewById(R.id.left);
        // Both flags are raised before the transaction so the next tick cancels this timer rather
        // than letting it run on behind M2.
        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = ejercicio0Name;
                    ttsManager.initQueue(textoAl);
                }
                Fragment nextFragment = new M2();
                loadFragment(nextFragment);
            }
        });

        // click siguiente
        ImageView sig = view.findViewById(R.id.right);
        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = ejercicioName;
                    ttsManager.initQueue(textoAl);
                }
                Fragment nextFragment = new M3();
                loadFragment(nextFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes with a new timer built from timeRemaining, because a cancelled timer is not
        // restarted here. The resumed timer's onFinish goes straight to M3, without the whistle or
        // spoken name that the first timer gives.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAl);
                }
                gifImageView.startAnimation();

                isPaused = false; isCanceled = false;

                long timeRright = timeRemaining;
                new CountDownTimer(timeRright, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + (millisUntilFinished / 1000));
                            // Gives the percentage of the rest still left: with duration 20 the
                            // divisor is 200, so 10000 ms left gives 50 and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        Fragment nextFragment = new M3();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });


        // First timer, started as soon as the view is created; it runs the whole rest unless a
        // flag stops it.
        new CountDownTimer(finalInMilliseconds, countDownInterval){

            public void onTick(long millisUntilFinished){
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + (millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            // Plays the whistle if "pito" is on (default true), speaks the upcoming exercise's
            // name, empties the bar, then moves on to M3.
            public void onFinish(){
                if (sharedPref.getBoolean("pito", true) ==true) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = ejercicioName;
                    ttsManager.initQueue(textoAl);
                }

                progressBar.setProgress(0);

                Fragment nextFragment = new M3();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    // Method to start the animation
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown stopped by onPause stays stopped until continuar is
        // tapped.
        gifImageView.startAnimation();

    }

    // Method to stop the animation
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Method to pause the animation
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown as well as the animation, through the same
        // flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity; getActivity must be non-null,
     * so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
