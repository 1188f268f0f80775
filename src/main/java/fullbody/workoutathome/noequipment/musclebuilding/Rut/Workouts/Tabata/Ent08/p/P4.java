/*
 * Runs the rest countdown before the next Tabata exercise, reading its title, description, gif and
 * video from Tabata08Act's static fields when the view is built. onCreateView wires the buttons
 * and starts a 100 ms CountDownTimer of timePause seconds that updates the digits, the progress
 * bar and timeRemaining. The timers are stopped only through the shared isPaused and isCanceled
 * flags, which each tick checks before cancelling itself. Continuing creates a new timer from
 * timeRemaining; the left arrow goes back to M3, and the right arrow or the end of the countdown
 * loads M4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w.M4;

public class P4 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, navigation and onPause; whichever timer is running cancels on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only before replacing this fragment, so its timer stops on the next tick rather than
     * running on behind the new screen.
     */
    private boolean isCanceled = false;

    private int duration;
    /**
     * Last unpaused millisUntilFinished; continuar builds its timer from this.
     */
    private long timeRemaining =0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name comes from the 03 fields and is spoken only when returning to M3; the rest
     * describe this screen's exercise.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        ejercicio0Name = Tabata08Act.ejercicio03;
        ejercicioName = Tabata08Act.ejercicio04;
        ejercicioDesc = Tabata08Act.desc04;
        ejercicioGif = Tabata08Act.gif04;
        ejercicioVideo =Tabata08Act.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the supplied gif string, while the buttons and lifecycle
        // methods start and stop playback.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // mas info
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw pixel height, so the icon's size depends on screen density.
        ejer4.getLayoutParams().height = 100;

        // Final copies captured by the info listener, fixed at the values read above.
        final String titulo4 = ejercicioName;
        final String desc4 = ejercicioDesc;
        final String gif4 = ejercicioGif;
        final String video4 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Stops the gif and sets isPaused before opening DetailActCls, so the rest timer halts and
        // must be resumed with continuar on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent newAct = new Intent(getContext(), DetailActCls.class);
                newAct.putExtra("titulo", titulo4);
                newAct.putExtra("desc", desc4);
                newAct.putExtra("gif", gif4);
                newAct.putExtra("video", video4);
                startActivity(newAct);
            }
        });
        // fin mas info

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; Integer.parseInt throws NumberFormatException if timePause is
        // not a plain integer.
        duration = Integer.parseInt(Tabata08Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite edge from its default
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Queues the spoken cues below; each is skipped when "voz" is false (default true).
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        long countDownInterval = 100;
        // Computed in int before widening to long; 30 seconds becomes 30000 ms.
        final long finalInMilliseconds = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        // Raises the flag only; the timer cancels on its next tick, leaving timeRemaining at the
        // last displayed value.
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
        // Flags go up first so this timer cancels on its next tick instead of continuing after M3
        // replaces this screen.
        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = ejercicio0Name;
                    ttsManager.initQueue(textoAl);
                }
                Fragment nextFragment = new M3();
                loadFragment(nextFragment);
            }
        });

        // click siguiente
        ImageView sig = view.findViewById(R.id.right);
        // Skips the rest: same flag handling as the left arrow, but it speaks this exercise's name
        // and loads M4.
        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = ejercicioName;
                    ttsManager.initQueue(textoAl);
                }
                Fragment nextFragment = new M4();
                loadFragment(nextFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining rather than restarting the cancelled one. Its
        // onFinish loads M4 directly, without the whistle or spoken name of the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAl);
                }
                gifImageView.startAnimation();
                isPaused = false; isCanceled = false;


                // If no tick has run yet, timeRemaining is still 0 and the new timer starts with
                // no time left.
                long timeRright = timeRemaining;
                new CountDownTimer(timeRright, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + (millisUntilFinished / 1000));
                            // Remaining share of the rest on a 0 to 100 scale: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        Fragment nextFragment = new M4();
                        loadFragment(nextFragment);

                    }
                }.start();

            }
        });




        // First countdown, started as soon as the view is created.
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

            // Whistle when "pito" is on (default true), announce this exercise, empty the bar,
            // then replace this screen with M4.
            public void onFinish(){
                if (sharedPref.getBoolean("pito", true) ==true) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoAl = ejercicioName;
                    ttsManager.initQueue(textoAl);
                }

                progressBar.setProgress(0);

                Fragment nextFragment = new M4();
                loadFragment(nextFragment);
            }
        }.start();



        return view;
    }

    // Method to start the animation
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; a timer stopped by onPause is not restarted here.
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
        // Also halts the countdown when the fragment leaves the foreground, using the same flag as
        // the pause button.
        isPaused = true;
    }

    /**
     * Swaps content_main in the host activity for the given fragment; requires the fragment to be
     * attached, since it calls getActivity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
