/*
 * Runs the rest countdown shown before the fourth exercise of M3_5Activity's routine, reading that
 * exercise's name, description, GIF and video from M3_5Activity's static fields and counting down
 * timePause seconds before replacing itself with M4. One timer starts in onCreateView. Pause,
 * info, left, right and onPause only set the isPaused and isCanceled flags, and a running timer
 * cancels itself on its next tick when it sees either one. The last remaining time is kept in
 * timeRemaining so continuar can start a fresh timer from that point. Voice cues depend on the
 * "voz" preference and the whistle on "pito", both defaulting to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken only when going back with the left
     * button; the other fields describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in whole seconds, parsed from M3_5Activity.timePause; it also sets the divisor
     * for the progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause; a timer that sees it true cancels itself
     * instead of updating the views.
     */
    private boolean isPaused=false;
    /**
     * Set only by left and right before the fragment is replaced; continuar clears it together
     * with isPaused.
     */
    private boolean isCanceled=false;
    /**
     * Milliseconds left at the last accepted tick; it stays 0 until the first tick runs, and
     * continuar resumes from it.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=M3_5Activity.ejercicio03;

        // Exercise 04 fields tie this fragment to the fourth slot; the previous exercise above is
        // 03.
        ejercicioName=M3_5Activity.ejercicio04;
        ejercicioDesc=M3_5Activity.desc04;
        ejercicioGif=M3_5Activity.gif04;
        ejercicioVideo=M3_5Activity.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Mostrar GIFs
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the fourth exercise icon in the shared layout with a red tint, and sets its height
        // to 100 pixels on the existing LayoutParams.
        ImageView icejer4 = view.findViewById(R.id.ejer4);
        icejer4.setImageResource(R.drawable.ic_ejercicios);
        icejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icejer4.getLayoutParams();
        params.height = 100; // Ajusta este valor según el tamaño deseado

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String vid = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen also halts the countdown; after returning, the user
                // must tap continuar to resume.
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

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration=Integer.parseInt(M3_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long duration4 = duration * 1000; // duración del temporizador en milisegundos


        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer cancels on its next tick, leaving
                // timeRemaining at the last value shown.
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
                // Both flags make the old timer cancel on its next tick rather than keep counting
                // after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise and loads M3.
                    String weitr = ejercicio0Name;
                    ttsManager.initQueue(weitr);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the upcoming exercise itself and loads M4 at once.
                    String weitr = ejercicioName;
                    ttsManager.initQueue(weitr);
                }
                loadFragment(new M4());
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

                // Resuming clears both flags and builds a new timer from timeRemaining, because
                // the cancelled timer is not restarted.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: duration*10 is the total milliseconds divided by
                            // 100, so with 30 s and 15000 ms left the value is 15000/300 = 50.
                            int progress = ( int ) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This path loads M4 without the whistle or voice cue that the first
                        // timer's onFinish gives.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with a 100 ms tick interval
        // argument.
        new CountDownTimer(duration4, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 14999 ms left displays 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el porcentaje restante del tiempo y actualizar la ProgressBar
                    int progress = ( int ) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Saved on each tick for continuar to resume from.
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
                // Sets the bar to empty at the end rather than relying on the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused is left as it was, so a countdown stopped in onPause
        // does not resume here.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example while
        // DetailActCls is shown.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; it calls getActivity(), so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
