/*
 * Drives the rest countdown before the fifth exercise of M3_5Activity's routine, showing that
 * exercise's name, GIF and details link and counting down timePause seconds before replacing
 * itself with M5. The timer built in onCreateView and any timer started by continuar share the
 * isPaused, isCanceled and timeRemaining fields. Buttons and lifecycle callbacks stop counting by
 * setting the flags, and each timer cancels itself on the next tick that sees them. Continuar
 * starts a new timer from the saved remaining time. Left returns to M4 and right skips to M5, each
 * with an optional voice cue governed by "voz".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise, used only for the left button's voice cue.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Seconds of rest from M3_5Activity.timePause; duration*10 later converts remaining
     * milliseconds into a percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked by every tick; once true, the timer cancels itself without touching the views.
     */
    private boolean isPaused=false;
    /**
     * Raised by left and right so the old timer stops once this fragment is replaced.
     */
    private boolean isCanceled=false;
    /**
     * Remaining milliseconds from the last accepted tick, used by continuar as the new timer's
     * length.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=M3_5Activity.ejercicio04;

        // Exercise 05 fields tie this fragment to the fifth slot; the previous name above comes
        // from the 04 fields.
        ejercicioName=M3_5Activity.ejercicio05;
        ejercicioDesc=M3_5Activity.desc05;
        ejercicioGif=M3_5Activity.gif05;
        ejercicioVideo=M3_5Activity.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Mostrar GIFs
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the fifth exercise icon with a red tint; the height is written straight into
        // its current LayoutParams.
        ImageView icejer5 = view.findViewById(R.id.ejer5);
        icejer5.setImageResource(R.drawable.ic_ejercicios);
        icejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icejer5.getLayoutParams();
        params.height = 100; // Ajusta este valor según el tamaño deseado

        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String vid = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses the countdown; it resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here.
        duration=Integer.parseInt(M3_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long duration5 = duration * 1000; // duración del temporizador en milisegundos


        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone stops the timer, which cancels on its next tick and keeps
                // timeRemaining for continuar.
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String weitr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weitr);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags stops the current timer before the fragment changes.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise while returning to M4.
                    String weitr = ejercicio0Name;
                    ttsManager.initQueue(weitr);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise and skips the rest of the pause, loading M5.
                    String weitr = ejercicioName;
                    ttsManager.initQueue(weitr);
                }
                loadFragment(new M5());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weitr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weitr);
                }

                // Clears both flags before the new timer starts, because its first tick would
                // otherwise cancel it straight away.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first timer: with 20 s and 5000 ms left,
                            // 5000/200 = 25.
                            int progress = ( int ) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Reaching zero after a resume loads M5 without the whistle or voice cue.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The initial countdown, begun as soon as the view is created, with a 100 ms interval
        // argument.
        new CountDownTimer(duration5, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 999 ms left shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el porcentaje restante del tiempo y actualizar la ProgressBar
                    int progress = ( int ) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Kept current so a later continuar resumes from here.
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Verificamos si el sonido está habilitado en las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());  // Método para reproducir el sonido del silbato
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String weitr = ejercicioName;
                    ttsManager.initQueue(weitr);
                }
                // Clears the bar explicitly before M5 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown halted in onPause stays halted until continuar.
        gifImageView.startAnimation(); // inicia la animación del GIF

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // detiene la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // pausa la animación del GIF
        // Leaving the foreground stops the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps content_main for the given fragment; getActivity() must be non-null, so it must run
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
