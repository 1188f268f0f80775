/*
 * A rest screen shown before an exercise. It reads that exercise's name, description, GIF and
 * video from static fields of M02Act, shows them, and counts down M02Act.timePause seconds on a
 * label and a progress bar. At the end of the count it may whistle and speak the name, then
 * replaces itself with an M5 fragment. Buttons pause the count, resume from the remaining time,
 * open DetailActCls, or skip directly to M4 or M5. The listeners and timers coordinate only
 * through the shared isPaused, isCanceled and timeRemaining fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M5;

public class P5 extends Fragment {
    /**
     * Set in onCreateView from M02Act. ejercicio0Name is spoken by the left button; the others
     * belong to the exercise on this screen.
     */
    String ejercicioName,ejercicio0Name,ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Either flag being true makes a timer cancel itself on its next tick. timeRemaining is
     * updated only on active ticks, so it holds the point where the count stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only ejercicio0Name is taken from the 04 field; all other values come from the 05
        // fields.
        ejercicio0Name = M02Act.ejercicio04;
        ejercicioName = M02Act.ejercicio05;
        ejercicioDesc = M02Act.desc05;
        ejercicioGif = M02Act.gif05;
        ejercicioVideo = M02Act.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer5 icon with ic_ejercicios, tinted color_rojo_dark using SRC_IN, and
        // sets its layout height to 100 pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer5);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btninfo = view.findViewById(R.id.info);
        // Stopping the GIF and setting isPaused halts the count while the details are open. After
        // returning, the count only resumes when continue is tapped.
        btninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pausar los gif
                gifImageView.stopAnimation();
                isPaused = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest. parseInt throws NumberFormatException on a non-integer timePause, and
        // zero cannot be used because every tick divides by it.
        duration = Integer.parseInt(M02Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int timer = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        // The GIF stops and the flag is raised. The running timer ends itself on its next tick,
        // and timeRemaining keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar los gif
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues default to on, since "voz" is read with a default of true.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSave = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSave);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Raising both flags stops any running timer before it can reach onFinish and replace the
        // fragment again. This button speaks the 04 name and loads M4.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSave = ejercicio0Name;
                    ttsManager.initQueue(toSave);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Works like the left button, but announces this screen's exercise and loads M5.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSave = ejercicioName;
                    ttsManager.initQueue(toSave);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });
        ImageView c = view.findViewById(R.id.continuar);
        // Resets both flags and starts a new timer from timeRemaining. If no tick has run yet,
        // that value is still 0.
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSave = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSave);
                }
                // Continuar los gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one only loads M5, with no whistle and
                    // no spoken name.
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        new CountDownTimer( timer, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of rest remaining. With duration 30, 30000 ms gives 100
                    // and 6000 ms gives 6000 / 300 = 20. The label drops the fraction, so 5999 ms
                    // shows 5.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" has been turned off, since it also defaults to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSave = ejercicioName;
                    ttsManager.initQueue(toSave);
                }

                progressBar.setProgress (0);

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF. isPaused is not cleared, so a count stopped by onPause does not
     * resume here.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento está visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento ya no está visible
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused makes the count stop on its next tick once the user leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF si el usuario sale temporalmente
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the given fragment into the activity's content_main container. The fragment must still
     * be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
