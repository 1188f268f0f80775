/*
 * Runs the timed screen for exercise 14 of the Dia28 set. It shows the title and animated GIF
 * taken from Dia28's static fields and counts down Dia28.timeSerie seconds on a label and a
 * rotated progress bar. Each timer checks the shared isPaused and isCanceled flags on every 100 ms
 * tick and cancels itself when either is set, while continuar starts a new timer from the saved
 * timeRemaining. The left arrow leads to P14 and the right arrow to P15, and the end of the
 * countdown leads to P15 too. Optional speech and a whistle follow the "voz" and "pito"
 * preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P15;

public class M14 extends Fragment
{
    String ejercicio;
    String desc;
    String video;
    String ejercicioNext;
    String gif;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Shared by all timers this fragment starts. Pause, the info panel, the arrows and onPause set
     * it, and each live timer cancels itself on the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before navigating, and reset by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; continuar resumes from this value, so a pause loses at most
     * the time since the last tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fields 14 supply this screen's exercise, and field 15 supplies the name announced on
        // leaving it.
        ejercicio = Dia28.ejercicio14;
        desc = Dia28.desc14;
        gif = Dia28.gif14;
        video = Dia28.video14;
        ejercicioNext = Dia28.ejercicio15;
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        // The GIF is loaded through Glide; its animation is started in onStart and stopped in
        // onStop, onPause, pause and the info panel.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Agregar los valores como variables locales
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        // The info listener captures these locals and passes them to DetailActCls as extras.
        String v = video;
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Altura en píxeles
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown. Coming back restarts only the GIF, in
                // onStart, and the timer resumes on continuar.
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
        // Parses the timer length in seconds, which throws NumberFormatException on a non-numeric
        // timeSerie. For example, "45" gives a 45000 ms countdown.
        duration = Integer.parseInt(Dia28.timeSerie); // 타이머 시간 설정 (초)

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears both flags before the new timer starts, so its first tick does not cancel
                // it.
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
                            // Shows whole seconds: 44999 ms left displays "44".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of duration * 1000 on a 0 to 100 scale.
                            // With 45 seconds the divisor is 450, and 22500 ms left gives 50.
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

                // When "voz" was never saved it reads as true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set by the time a click arrives, since listeners fire only
                    // after onCreateView has returned.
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
                // Raising the flag stops the timer on its next tick, and timeRemaining keeps the
                // last unpaused value for continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the live timer cancel itself, instead of finishing
                // later and loading P15 from a fragment that has already been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    // Announces the pausa string with this exercise's name, then returns to P14.
                    ttsManager.initQueue(text + ejerc);

                }
                loadFragment(new P14());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    // Announces the next exercise, as onCountdownFinish does, and moves to P15.
                    ttsManager.initQueue(text + ejerc);

                }
                loadFragment(new P15());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Each view gets its own TTSManager, initialised before the first countdown starts.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());//TTS 셋업 매니저
        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            // The first countdown runs duration * 1000 ms and ticks every 100 ms, running the same
            // checks as the resumed timer.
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
        // Only the animation comes back here; the timer resumes on continuar.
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
        // Pauses the countdown when the fragment leaves the foreground, without any spoken cue.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer. It zeroes the bar, optionally whistles and names
     * exercise 15, then loads P15.
     */
    private void onCountdownFinish() {
        // Set the progress bar to 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejerc = ejercicioNext;
            ttsManager.initQueue(pausa + ejerc);
        }
        loadFragment(new P15());
    }
    /**
     * Replaces the contents of R.id.content_main with the given fragment, without a back stack
     * entry. The commit takes effect asynchronously.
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
