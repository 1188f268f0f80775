/*
 * Runs one timed exercise screen. onCreateView reads the exercise data from static Dia18 fields,
 * shows the title and GIF, and starts a countdown of Dia18.timeSerie seconds. Every countdown and
 * the click handlers share isPaused, isCanceled and timeRemaining: pause, info and onPause set
 * isPaused so a running timer cancels itself on its next tick, and continuar starts a fresh timer
 * from timeRemaining. When a countdown ends, onCountdownFinish whistles and announces the next
 * exercise as the preferences allow, then swaps in P13. The left arrow swaps in P12 directly, and
 * the right arrow swaps in P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p.P13;

public class M12 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set length in whole seconds. It is also the divisor that turns the remaining milliseconds
     * into the 0 to 100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick. continuar restarts from this value, so a
     * pause keeps the remaining time.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    public M12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia18.ejercicio12;
        desc = Dia18.desc12;
        gif = Dia18.gif12;
        video = Dia18.video12;
        ejercicioNext = Dia18.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView ejer2 = view.findViewById(R.id.ejer12);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100; // Ajustar según sea necesario

        LinearLayout btnInfo = (LinearLayout) view.findViewById(R.id.info);

        //Abre una vista nueva con informacion sobre el ejercicio
        btnInfo.setOnClickListener(new View.OnClickListener() {
            // Pauses before leaving so the countdown cancels on its next tick. Nothing resumes it
            // when the detail screen closes, so the user has to press continuar.
            public void onClick(View v) {
// Detener el GIF antes de abrir el detalle
                gifImageView.stopAnimation();
                isPaused = true; // Pausa el timer
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",finalEjercicio);
                i.putExtra("desc",finalDesc);
                i.putExtra("gif",finalGif);
                i.putExtra("video",finalVideo);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia18.timeSerie must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the old one cancelled itself. It reuses the
                // initial timer's tick and finish logic with a 100 ms interval.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int pro = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pro);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el contador si está pausado o cancelado
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to true. ttsManager is assigned later in
                // onCreateView, but before any click can run.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags make the running countdown stop on its next tick, so it does not keep
                // running after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa string and this exercise's name are joined with no separator.
                    ttsManager.initQueue(text+ejercicio);
                }
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so as progress falls toward 0 the bar empties toward the opposite
        // side from an unrotated bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Assigned before onCreateView returns, so every click handler and onCountdownFinish find
        // it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left is the remaining ms divided by duration*10. For a 40 s set,
                    // 40000 / 400 = 100 at the start and 10000 / 400 = 25 with ten seconds left,
                    // with integer division truncating. A duration of 0 would make this throw
                    // ArithmeticException.
                    int pro = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pro);
                    // Stored only while running, so after a pause it holds the last value shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el contador si está pausado o cancelado
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continuar is
        // pressed.
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar so it ends empty whatever the last tick showed. It then whistles if pito
        // (default true) is on and names the next exercise if voz is on.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of the host activity's content_main container. No addToBackStack
        // call is made, so this screen is not kept on the back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
