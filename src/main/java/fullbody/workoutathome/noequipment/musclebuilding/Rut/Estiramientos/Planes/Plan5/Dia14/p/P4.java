/*
 * Runs the rest countdown shown before the fifth exercise of the Dia14 routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia14, shows them on the pause
 * layout, and counts down Dia14.timePause seconds before replacing itself with an M4 fragment. One
 * timer starts in onCreateView, and the play button starts another from the saved timeRemaining.
 * Each running timer cancels itself on its next tick once the pause, info, back or next buttons or
 * onPause set isPaused or isCanceled. Whistle and speech cues follow the "pito" and "voz"
 * preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused; the play button restarts the countdown
     * from here, so every running timer must keep it current.
     */
    private long timeRemaining;
    /**
     * Read by each timer at every tick; setting this or isCanceled makes the timer cancel itself,
     * so no reference to the timer is needed to stop it.
     */
    private boolean isPaused;
    private SharedPreferences sharedPref;
    private boolean isCanceled;
    private TTSManager ttsManager = null;

    public P4() {
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only to be spoken when the back button leaves this
        // screen.
        ejercicio0Name = Dia14.ejercicio03;
        ejercicioName = Dia14.ejercicio04;
        ejercicioDesc = Dia14.desc04;
        ejercicioGif = Dia14.gif04;
        ejercicioVideo = Dia14.video04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour; the height is then set to 100
        // pixels before the view's first layout pass.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //ajustar dimensiones
        ejer.getLayoutParams().height = 100;

        // Effectively final copies so the anonymous listener below can pass them to DetailActCls
        // as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest period; the countdown resumes only
                // when play is pressed, not on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is stored as a string of seconds; Integer.parseInt throws
        // NumberFormatException if it is not a plain integer, and then no view is created.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the falling bar value shrinks toward the opposite edge.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTS:
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //sacamos la duracion de la pausa en milisegundos:
        long durEx = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops only the GIF and sets the flag; the running timer cancels itself on
                // its next tick, so timeRemaining holds the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so the old timer stops itself instead
                // of reaching onFinish and loading M4 over M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise (Dia14.ejercicio03) as M3 replaces this
                    // fragment.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the coming exercise, just as the end of the
                    // countdown does, then loads M4 at once.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would see isPaused and cancel it at once.
                isCanceled = false;

                //diferente porque hay que sacarle el valor de timeRemaining
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused ||  isCanceled) {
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
                        // Ending after a resume loads M4 without the whistle or spoken name that
                        // the first timer's onFinish gives.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Starts the rest countdown as soon as the view is built, from durEx = duration * 1000
        // milliseconds, with 100 passed as the tick interval.
        new CountDownTimer(durEx, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused ||  isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the time left as a percentage of the full pause. With duration
                    // 10, durEx is 10000, and at 7500 ms left the bar shows 7500 / 100 = 75 and
                    // the text shows 7500 / 1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved so the play button can resume from exactly this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                //sacar del progressBar:
                progressBar.setProgress(0);
                // Progress was zeroed just above because the last tick can leave a small value
                // such as 50 / 100 = 0 or 150 / 100 = 1. M4 then takes over content_main.
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is shown again; the countdown stays stopped until
        // play is pressed.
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
        // Leaving the screen, including for the detail activity, marks the countdown paused so its
        // timer cancels itself on the next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment; commit is scheduled, not
        // immediate, and getActivity() must be non-null, so call this only while attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
