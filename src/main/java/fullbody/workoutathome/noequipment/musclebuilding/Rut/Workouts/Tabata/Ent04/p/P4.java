/*
 * Runs the rest countdown shown before the exercise held in Tabata04Act's 04 fields, and shows
 * that exercise's name and gif. It counts down timePause seconds on a label and a progress bar.
 * When the count ends it can whistle and speak the exercise name, depending on preferences, and
 * then puts M4 into content_main. Buttons pause, resume from the time left, go back to M3 or on to
 * M4, or open DetailActCls. Each timer tick reads the shared isPaused and isCanceled flags and
 * writes timeRemaining, which the continue button reads.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w.M4;

public class P4 extends Fragment {
    /**
     * The name from ejercicio03, spoken only when the left arrow returns to M3. The remaining
     * strings describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * The running timer reads both flags on every tick and cancels when either is true, so
     * stopping takes effect at the next tick. Pause, info and onPause set isPaused, the arrows set
     * both, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, recorded by a tick that ran normally. Continue
     * restarts from it, so it is still 0 if continue is tapped before the first tick.
     */
    private long timeRemaining = 0;
    private TextView textView;
    /**
     * Pause length in seconds. It sets the first timer's span and is the divisor base for the
     * progress bar in both timers.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        //iniciar
        ejercicio0Name = Tabata04Act.ejercicio03;
        ejercicioName = Tabata04Act.ejercicio04;
        ejercicioDesc = Tabata04Act.desc04;
        ejercicioGif = Tabata04Act.gif04;
        ejercicioVideo = Tabata04Act.video04;

        //setear
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView preg = view.findViewById(R.id.ejer4);
        preg.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer4 indicator with the exercise icon tinted dark red and sets its
        // height to 100 pixels.
        preg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = preg.getLayoutParams();
        layoutParams.height = 100;

        //clase ejercicio detail
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout imageButtonInfo = view.findViewById(R.id.info);
        imageButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown. When the user comes back, onStart
                // restarts the gif, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Context mActivity;
                mActivity = getContext();

                Intent intent = new Intent(mActivity, DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //pause
        //preferences
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Tabata04Act.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int before widening. For example, a duration of 30 gives
        // 30000 ms.
        final long timeInMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                //voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nSonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nSonido);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised first so the running timer cancels itself at its next tick
                // and does not later call its own loadFragment.
                isPaused = true;
                isCanceled = true;
                //voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nSonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nSonido);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarting from timeRemaining keeps the elapsed part of the pause instead of
                // starting over.
                long timeInMillis = timeRemaining;

                // On finishing, this timer goes straight to M4, with no whistle, no voice and no
                // bar reset.
                new CountDownTimer(timeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // The result is the percentage of the pause left. For example, with a
                            // duration of 30 and 12000 ms left, 12000 / 300 gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts when the view is created and is asked to tick every 100 ms.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //preferences
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido) {
                    SoundPool.playWhistle(getContext());
                }
                //voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, since the last tick may not have brought it fully down.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // A paused or replaced fragment sets isPaused, so the timer stops at its next tick instead
        // of running while off screen.
        isPaused = true;
    }

    /**
     * Swaps the fragment into R.id.content_main without a back stack entry. getActivity() must be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
