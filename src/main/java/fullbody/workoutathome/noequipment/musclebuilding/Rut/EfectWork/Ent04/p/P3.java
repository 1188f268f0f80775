/*
 * Shows a timed rest screen before the exercise whose name, description, GIF and video it copies
 * from Ent04Act's static fields, counting down Ent04Act.timePause seconds on a text view and a
 * progress bar. Two countdowns can drive the screen: one started in onCreateView, and a new one
 * made on each press of continue. On every 100 ms tick both read the shared isPaused and
 * isCanceled flags, cancel themselves once either is set, and otherwise store what is left in
 * timeRemaining. Pause, info and onPause set isPaused, while continue clears both flags and
 * resumes from timeRemaining. The arrows and the end of a countdown swap in M2 or M3 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Spoken only when the left arrow moves to M2; the other four fields describe the exercise
     * shown here and are handed to the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Shared by every countdown's onTick: either flag being true makes that timer cancel itself at
     * its next tick. timeRemaining keeps the last milliseconds seen by an unpaused tick, so
     * continue can resume from there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built, so later changes to these static fields do not reach
        // this screen.
        ejercicio0Name      = Ent04Act.ejercicio02;
        ejercicioName       = Ent04Act.ejercicio03;
        ejercicioDesc       = Ent04Act.desc03;
        ejercicioGif        = Ent04Act.gif03;
        ejercicioVideo      = Ent04Act.video03;

        final TextView titulo    = view.findViewById( R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView    = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconoSTR      = view.findViewById(R.id.ejer3);
        iconoSTR.setImageResource(R.drawable.ic_ejercicios); // Coloca el recurso de imagen deseado
        iconoSTR.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambia el color según el objetivo
        // Layout params are in pixels, so the highlighted icon is fixed at 100 px high.
        iconoSTR.getLayoutParams().height = 100;

        // Final copies captured by the info listener below.
        final String title          = ejercicioName;
        final String desc           = ejercicioDesc;
        final String gif            = ejercicioGif;
        final String video          = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and the countdown before opening the detail screen; nothing
                // restarts the timer on return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agrega los datos como extras a la intención
                intent.putExtra("titulo", title);
                intent.putExtra("desc",   desc);
                intent.putExtra("gif",    gif);
                intent.putExtra("video",  video);
                startActivity(intent);
            }
        });

        TextView entspann = view.findViewById( R.id.textPausa);
        entspann.setText(R.string.preparate);

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; parseInt throws NumberFormatException if timePause is not an
        // integer string.
        duration = Integer.parseInt(Ent04Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks from the opposite end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager 		= new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        final long timeInMilliseconds   = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer sees isPaused within one 100 ms tick and cancels itself,
                // leaving timeRemaining at its last stored value; the spoken cue depends on the
                // "voz" preference, on by default.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue( weiter );
                }
            }
        });

        ImageView pils_links = view.findViewById( R.id.left);
        pils_links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching, so a countdown still running cancels itself
                // at its next tick instead of reaching onFinish and loading another fragment
                // later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String textShow  =  ejercicio0Name;
                    ttsManager.initQueue( textShow );
                }
                loadFragment(new M2());
            }
        });
        ImageView pils_rechts = view.findViewById( R.id.right);
        pils_rechts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String textShow  =  ejercicioName;
                    ttsManager.initQueue( textShow );
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue( weiter );
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time, not the full duration.
                long weiterTime = timeRemaining;
                new CountDownTimer(weiterTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown that runs out goes straight to M3, with no whistle and
                    // no spoken name.
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Plays the whistle if "pito" is on and speaks ejercicioName if "voz" is on, both
            // defaulting to true, then empties the bar and moves to M3.
            public void onFinish() {

                // Verificar si el silbato esta activado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String textShow  =  ejercicioName;
                    ttsManager.initQueue( textShow );
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reproducir el GIF cuando se inicia el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar el GIF cuando se detiene el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa el GIF cuando se minimiza el fragmento
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground, so the rest cannot run out
        // while hidden.
        isPaused = true;

    }

    /**
     * Puts the given fragment into the hosting activity's content_main container in place of this
     * one; commit schedules the transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
