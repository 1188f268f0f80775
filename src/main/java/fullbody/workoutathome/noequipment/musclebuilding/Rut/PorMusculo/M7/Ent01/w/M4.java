/*
 * Runs one timed exercise screen from the 04 slot of M7_1Activity's static data. It shows the
 * exercise name and GIF, counts a set down while draining a progress bar, and at zero whistles,
 * announces the 05 exercise by speech and swaps in P5. Pause, info, continue, previous and next
 * all share the isPaused and isCanceled flags, which each tick checks. A raised flag makes the
 * running timer cancel itself, and continue starts a fresh timer from timeRemaining. Whistle and
 * speech each depend on a preference ("pito", "voz") that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    /**
     * A tick that sees this or isCanceled true cancels its own timer. No timer reference is kept,
     * so these flags are how every timer in this class is halted.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by each running tick and given to the new timer by continue; it holds 0 until the first
     * tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    String ejercicio,desc,gif,video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M7_1Activity.ejercicio04;
        desc = M7_1Activity.desc04;
        gif = M7_1Activity.gif04;
        video = M7_1Activity.video04;
        ejercicioNext = M7_1Activity.ejercicio05;
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener and forwarded as Intent extras.
        String titu2, desc2, gif2, video2;
        titu2 = ejercicio;
        desc2 = desc;
        gif2 = gif;
        video2 = video;

        // Only the view id (ejer4 here) changes across the sibling fragments; the icon and the
        // height of 100 are shared.
        ImageView toolImage = view.findViewById(R.id.ejer4);

        int tool = R.drawable.ic_tool_8;

        // Establecer el recurso de imagen
        toolImage.setImageResource(tool);
        ViewGroup.LayoutParams layoutParams = toolImage.getLayoutParams();

        // Establecer la altura deseada en píxeles
        layoutParams.height = 100;
        LinearLayout textoInfo = view.findViewById(R.id.info);
        // Opening the details pauses the count. onPause also raises isPaused and only continue
        // lowers it, so the timer stays stopped after returning until continue is pressed.
        textoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.valueOf(M7_1Activity.timeSerie); // duración en segundos

        //continuar

        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is needed because the old one has cancelled itself. Both flags are cleared
        // first, or the new one would cancel on its first tick. A 20 s set paused with 5600 ms
        // left resumes counting 5600 ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para reanudar el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // tiempo restante en segundos
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calcula el progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el tiempo si está pausado o cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start(); // Iniciar el nuevo temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String textSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSpeak);
                }
            }
        });
        //pausa

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag. The next tick cancels without writing timeRemaining, leaving
        // the last value from before the pause.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para pausar el temporizador
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSpeak);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised before the swap so the running timer stops on its next tick
        // instead of reaching onCountdownFinish. Speech names this exercise, then P4 replaces the
        // fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textSpeak = getResources().getString(R.string.pausa);
                    String tex2 = ejercicio;
                    ttsManager.initQueue(textSpeak + tex2);
                }
                Fragment frag = new P4();
                loadFragment(frag);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Works like previous, but names the 05 exercise and loads P5, the same target the
        // countdown reaches at zero.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textSpeak = getResources().getString(R.string.pausa);
                    String tex2 = ejercicioNext;
                    ttsManager.initQueue(textSpeak + tex2);
                }
                Fragment frag = new P5();
                loadFragment(frag);
            }
        });

        // Assigned before the first timer starts, as every onTick writes to textView and
        // progressBar.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run counts the whole set, duration * 1000 ms, ticking every 100 ms; 20 s gives
        // 20000.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // tiempo restante en segundos
                    // duration * 10 turns the remaining ms into 100..0. With duration 20, 20000 ms
                    // left gives 20000 / 200 = 100, and 5000 gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calcula el progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el tiempo si está pausado o cancelado
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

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

    /**
     * Leaving the foreground pauses the count as well, and returning does not resume it on its
     * own.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    //Cuenta hasta 0

    private void onCountdownFinish() {
        // The bar is zeroed here since a late tick can leave it at 1 (duration 5, 99 ms left gives
        // 99 / 50 = 1).
        progressBar.setProgress(0);
        // A missing preference counts as on, both here and for "voz".
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textSpeak = getResources().getString(R.string.pausa);
            String textSpeak2 = ejercicioNext;
            ttsManager.initQueue(textSpeak + textSpeak2);
        }

        Fragment frag = new P5(); // Fragmento de pausa
        loadFragment(frag);
    }

    //metodo loadFragment

    public void loadFragment(Fragment frag) {
        // Replaces whatever fills R.id.content_main in the host activity. It relies on
        // getActivity(), so the fragment must still be attached, including when called from a
        // timer's onFinish.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }

}
