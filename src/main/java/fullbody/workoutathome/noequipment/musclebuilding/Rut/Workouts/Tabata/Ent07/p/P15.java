/*
 * Runs the rest countdown shown before exercise 15 of the Tabata07Act routine, then replaces
 * itself with M15. onCreateView copies the exercise data from static fields of Tabata07Act, wires
 * the buttons and starts a timer. Each tick either stores the time left in timeRemaining or
 * cancels the timer when isPaused or isCanceled is set. Pause, the info panel and onPause set
 * isPaused. Continue clears both flags and starts a new timer from timeRemaining. The back and
 * next buttons set isCanceled before swapping in M7 or M15 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.exercise.M7;

public class P15 extends Fragment {

    /**
     * Name announced when the user steps back to the previous exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds; also the divisor that scales the progress bar.
     */
    private int duration;
    /**
     * Read on every tick by whichever timer is running, so setting a flag stops that timer at its
     * next tick, up to 100 ms later, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran normally; it is the start length of the timer
     * the continue button creates.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // The values are read once per view creation, so later changes to these Tabata07Act fields
        // are not seen here.
        ejercicio0Name = Tabata07Act.ejercicio07;
        ejercicioName = Tabata07Act.ejercicio15;
        ejercicioDesc = Tabata07Act.desc15;
        ejercicioGif = Tabata07Act.gif15;
        ejercicioVideo = Tabata07Act.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = rootView.findViewById(R.id.ejer15);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer15 indicator with a red tint.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Layout params take raw pixels, so this is 100 px regardless of screen density.
        ejercicio.getLayoutParams().height = 100;

        // These final copies are what the info listener captures and passes on as extras.
        final String titu = ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown so it does not run behind that
                // activity.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView texto = rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Tabata07Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar value falls from 100 toward 0, and the rotation makes it drain from the opposite
        // side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened; for example, 20 s gives 20000 ms.
        long totalMilliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stops the timer only; nothing restarts it until the continue button is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String base = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(base);
                }
            }
        });

        ImageView previo = rootView.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself at its next tick rather
                // than carry on to M15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String base = ejercicio0Name;
                    ttsManager.initQueue(base);
                }
                // Goes back to M7 from the exercise package, while the next button uses M15 from
                // the w package.
                loadFragment(new M7());
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String base = ejercicioName;
                    ttsManager.initQueue(base);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String base = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(base);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not the full duration; its onFinish loads M15
                // without the whistle or spoken name that the first timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused) {
                            this.cancel();
                        }else if (isCanceled) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 4900 ms shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a value from 100 down to 0: with duration 20, 15000 ms left
                            // gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // First run of the rest period, started as soon as the view is built.
        CountDownTimer mCountDown = new CountDownTimer(totalMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused) {
                    this.cancel();
                }else if (isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both the whistle and the voice default to on when the preference has never been
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String base = ejercicioName;
                    ttsManager.initQueue(base);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        mCountDown.start();

        return rootView;
    }

    public P15() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until the continue
        // button is pressed.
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
        // Makes the active timer cancel itself at its next tick, so the rest does not count down
        // while the fragment is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main; getActivity is used directly, so this needs the
        // fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
