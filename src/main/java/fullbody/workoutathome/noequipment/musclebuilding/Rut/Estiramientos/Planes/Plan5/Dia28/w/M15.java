/*
 * Runs the timed screen for exercise 15, the last exercise of the Dia28 set. As on the other
 * exercise screens, it shows the exercise from Dia28's static fields and counts down
 * Dia28.timeSerie seconds. Each timer cancels itself on the next tick after isPaused or isCanceled
 * is raised, and continuar restarts a timer from timeRemaining. There is no next exercise, so the
 * right arrow is hidden and only the left arrow navigates, back to P15. When the countdown ends,
 * the label shows the end text, the GIF stops, and the fragment hands over to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.MFinal;

public class M15 extends Fragment
{
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause button, the info panel, the left arrow and onPause; any live timer
     * cancels itself on the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left arrow, since the right arrow is hidden, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in ms, used as the length of the timer continuar starts. It is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Only the fields for exercise 15 are read; with no following exercise there is no
        // ejercicioNext.
        ejercicio = Dia28.ejercicio15;
        desc = Dia28.desc15;
        gif = Dia28.gif15;
        video = Dia28.video15;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        // Glide fills the GIF view from the gif value, and the lifecycle methods below start and
        // stop the animation.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Agregar los valores como variables locales
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        // Captured by the info listener and sent to DetailActCls as the "titulo", "desc", "gif"
        // and "video" extras.
        String v = video;
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Altura en píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown; after returning, the user resumes it with
                // continuar.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // 로컬에 저장된 설정 정보를 가져오기 위함.
        // Seconds per exercise from Dia28. A non-numeric value makes parseInt throw
        // NumberFormatException; "20" gives a 20000 ms countdown.
        duration = Integer.parseInt(Dia28.timeSerie); // 타이머 시간 설정 (초)

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resumes by clearing both flags and starting a new timer for timeRemaining ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 100 down to 0. With 20 seconds the divisor
                            // is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" reads as true when it was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer cancels itself on its next tick, and timeRemaining keeps the last
                // unpaused value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the live timer, so it cannot finish and load MFinal after this
                // fragment has been replaced by P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(text + ejerc);

                }
                // Speaks the pausa string with this exercise's name, then goes back to P15.
                loadFragment(new P15());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // The right arrow is hidden because this is the last exercise. The countdown's end is the
        // only way forward, to MFinal.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The TTSManager is created and initialised before the first timer starts below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());//TTS 셋업 매니저

        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            // The first countdown runs duration * 1000 ms with a 100 ms tick, for example 20000 ms
            // when timeSerie is "20".
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown paused by onPause waits for continuar.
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
        // Leaving the foreground pauses the countdown as the pause button would, without speech.
        isPaused = true;
    }
    /**
     * Reached from onFinish of either timer; this is where the workout ends rather than moving to
     * another exercise.
     */
    private void onCountdownFinish() {
        // Set the progress bar to 0
        progressBar.setProgress(0);
        // The label is set to the end text instead of a seconds value.
        textView.setText(R.string.end);
        // The GIF is stopped here as well, since the screen is about to be replaced.
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the same end string shown on the label, instead of naming a next exercise.
            String pausa = getResources().getString(R.string.end);
            ttsManager.initQueue(pausa);
        }
        // Hands over to MFinal, the only screen reached by completing this countdown.
        loadFragment(new MFinal());

    }
    /**
     * Replaces the contents of R.id.content_main with the given fragment, without a back stack
     * entry. The commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Crear una transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }
}
