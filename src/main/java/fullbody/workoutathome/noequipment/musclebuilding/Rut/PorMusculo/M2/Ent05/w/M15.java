/*
 * Runs the last timed exercise screen of this set, using M2_5Activity's ejercicio15, desc15, gif15
 * and video15 and the shared timeSerie length. It shows the GIF with Glide and counts down on a
 * label and a progress bar, with pause, continue and the info panel sharing the isPaused,
 * isCanceled and timeRemaining fields with the timer. Its right arrow is hidden. When the count
 * ends it shows and speaks the end text and replaces itself in R.id.content_main with MFinal; the
 * left arrow leads to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set up in onCreateView before countDown runs, so the end announcement and the button
     * announcements can all use it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from M2_5Activity.timeSerie; non-numeric text makes parseInt throw in
     * onCreateView, and countDown uses the value to scale the bar.
     */
    private int duration;
    /**
     * The countdown cancels itself on the first tick that sees this true; pause, info, the left
     * arrow and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow; continuar clears it before restarting.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last running tick; continuar restarts the timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * There is no ejercicioNext here, since the end of this screen leads to MFinal instead of
     * another exercise.
     */
    String ejercicio,desc,gif,video ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The statics must be set by M2_5Activity before inflation and are copied only once.
        ejercicio = M2_5Activity.ejercicio15;
        desc = M2_5Activity.desc15;
        gif = M2_5Activity.gif15;
        video = M2_5Activity.video15;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Inicializar GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF desde una URL
        Glide.with(this).load(gif).into(gifImageView);
        // The anonymous info listener captures these effectively final locals; desc, gif and video
        // shadow the fields and read the same statics.
        String title2 = ejercicio;
        String desc = M2_5Activity.desc15;
        String gif = M2_5Activity.gif15;
        String video = M2_5Activity.video15;
        ImageView tool = view.findViewById(R.id.ejer15);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // The height is in pixels, fixing the ejer15 icon at 100 px.
        layoutParams.height = 100; // Alto deseado
        LinearLayout exercise_info = view.findViewById(R.id.info);
        exercise_info.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the exercise through the tick check, and
                // timeRemaining keeps the point to resume from.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }

        });
        // Obtener las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración del ejercicio
        duration = Integer.parseInt(M2_5Activity.timeSerie);

        // Configurar el botón "Continuar" para reanudar el cronómetro
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts with a new timer from timeRemaining, because the paused timer has
                // cancelled itself.
                countDown(timeRemaining);
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                isPaused = true;
                // Both flags let the running timer cancel on its next tick instead of updating
                // views after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.pausa);
                    String ejercicios = ejercicio;
                    // Announces the rest string followed by this exercise's own name before
                    // loading P15.
                    ttsManager.initQueue(descanso + ejercicios);
                }
                Fragment fragmentSerie2 = new P15();
                loadFragment(fragmentSerie2);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // With no following exercise, the right arrow is removed from the layout with GONE; only
        // the left arrow or the timer's end leave this screen.
        right.setVisibility(View.GONE);
        // Obtener referencias a la barra de progreso y al TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so it empties toward the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el CountDownTimer para el ejercicio
        long ejercicioDuration = duration * 1000; // Convertir a milisegundos
        // duration * 1000 is int math widened to long; a timeSerie of "40" gives a 40000 ms timer.
        countDown(ejercicioDuration);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Comenzar la animación del GIF cuando el fragmento es visible
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el fragmento no esta activo
        gifImageView.stopAnimation();

        // Through the tick check this pauses the count; it resumes only when continuar is pressed.
        isPaused = true;
    }

    private void countDown(long durationMillis) {
        // Every call starts a separate 100 ms timer, so resuming means starting a new one from
        // timeRemaining.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Running ticks show whole seconds and a percent of the series on the bar:
                // duration 40 with 10000 ms left gives 10000 / 400 = 25, with the label reading
                // 10. Flagged ticks cancel the timer instead.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso de la barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;// Guardar el tiempo restante cuando se pausa
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    private void onCountdownFinish() {
        // Asegurarse de que la barra de progreso esté en 0
        progressBar.setProgress(0);
        // The seconds label is replaced with the end text and the GIF is stopped, since this
        // screen closes the set.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproducir el sonido del pitido al finalizar
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del pitido
            SoundPool.playWhistle(getContext());
        }

        // Only the end string is spoken, with no exercise name appended, unless "voz" was saved as
        // false.
        if (sharedPref.getBoolean("voz", true)) {
            String descanso = getResources().getString(R.string.end);
            ttsManager.initQueue(descanso);
        }


        // Finishing here always leads to MFinal instead of a P rest fragment.
        Fragment fragment = new MFinal();
        loadFragment(fragment);

    }

    /**
     * Puts the given fragment in R.id.content_main without adding a back stack entry; the fragment
     * must be attached, since it uses getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
