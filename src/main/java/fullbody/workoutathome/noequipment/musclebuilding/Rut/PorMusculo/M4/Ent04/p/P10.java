/*
 * Shows a rest countdown that previews ejercicio10 (title, GIF, details link) and then replaces
 * itself with M10. The exercise data and the rest length are read in onCreateView from static
 * fields of M4_4Activity. The first countdown starts when the view is built and drives the timer
 * text and the progress bar. The pause, info, back and forward buttons and onPause set isPaused or
 * isCanceled, which makes the running timer cancel itself on its next tick. timeRemaining holds
 * the last shown time so the continue button can start a fresh timer from that point. Voice
 * prompts and the whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M9;

public class P10 extends Fragment {

    /**
     * Holds the preceding entry's name (ejercicio09), which is spoken when the back arrow is
     * pressed. The next four fields describe the exercise shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every timer checks this flag on each tick and cancels itself when it is set. Clearing it
     * alone does not resume counting, because only continue starts a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward arrows so that a timer still running after navigation stops
     * instead of reaching onFinish. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so after a pause it holds the remaining time as of the last
     * 100 ms tick.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_4Activity.ejercicio09;
        ejercicioName = M4_4Activity.ejercicio10;
        ejercicioDesc = M4_4Activity.desc10;
        ejercicioGif = M4_4Activity.gif10;
        ejercicioVideo = M4_4Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoEjer = view.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses both the GIF and the countdown. After
                // returning, the timer stays stopped until continue is pressed.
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
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a string of whole seconds. parseInt throws NumberFormatException if it
        // holds anything else.
        duration = Integer.parseInt(M4_4Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as the progress value
        // falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so voice prompts are on until false is stored.
                if (sharedPref.getBoolean("voz", true)) {
                    // Utiliza TextToSpeech para convertir el texto a voz
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the countdown cancels on
                // its next tick instead of finishing and loading M10 on top of M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name0 = ejercicio0Name;
                    ttsManager.initQueue(name0);
                }
                loadFragment(new M9());
            }
        });
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Forward announces this screen's exercise, which is the same name the
                    // countdown's onFinish speaks.
                    String name0 = ejercicioName;
                    ttsManager.initQueue(name0);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false; // Desactiva la pausa
                isCanceled = false;
                // A new timer is built from the saved time because the old one has already
                // cancelled itself. This timer's onFinish goes straight to M10, without the
                // whistle or the spoken name that the first timer plays.
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining time as a percentage of duration. With duration
                    // 30, 30000/(30*10) = 100 and 15000/300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless it has been turned
                // off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF. The countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Flagging a pause here cancels the countdown on its next tick, so the rest does not run
        // out while the screen is hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main. commit schedules the transaction rather than
     * running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
