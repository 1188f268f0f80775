/*
 * Runs the timed screen for one exercise of a Dia27 stretch routine. It shows the exercise's title
 * and GIF, counts down Dia27.timeSerie seconds on a label and a progress bar, and gives spoken or
 * whistle cues according to the "voz" and "pito" preferences. No countdown is stored in a field.
 * Each one polls the shared isPaused and isCanceled flags on every tick, cancels itself when
 * either is set, and leaves its position in timeRemaining so continuar can start a fresh timer
 * from there. The left and right buttons, and the end of the countdown, replace this fragment with
 * P5 or P6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are shared by every countdown this fragment starts. A running timer only notices
     * them on its next tick, so a pause takes effect within one tick interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, reported by a live tick. continuar starts its new
     * timer from this value, and the value stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String video,ejercicio,desc,gif,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 05 of the Dia27 static fields describes this exercise. Slot 06 only supplies the
        // name announced when moving on.
        ejercicio = Dia27.ejercicio05;
        desc = Dia27.desc05;
        gif = Dia27.gif05;
        video = Dia27.video05;
        ejercicioNext = Dia27.ejercicio06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener sends these copies, so the detail screen gets the values read when the
        // view was created.
        String titulox = ejercicio;
        String descx = desc;
        String gifx = gif;
        String videox = video;

        ImageView fondo = view.findViewById(R.id.ejer5);
        fondo.setImageResource(R.drawable.ic_tool_8);
        // The height is set on the existing params object before the view is first laid out, so
        // the 100-pixel height applies without another layout request.
        ViewGroup.LayoutParams params = fondo.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen stops the GIF and sets isPaused, which makes the
                // running countdown cancel itself. The user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulox);
                intent.putExtra("desc", descx);
                intent.putExtra("gif", gifx);
                intent.putExtra("video", videox);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia27.timeSerie is parsed as whole seconds. A non-numeric value makes parseInt throw
        // here, and the view is never returned.
        duration = Integer.parseInt( Dia27.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer from timeRemaining rather than restarting the old
                // one, because every paused timer has already cancelled itself.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the remaining time as a percentage of the full duration.
                            // With duration 30 the total is 30000 ms, so 30000 / 300 gives 100 at
                            // the start and 15000 / 300 gives 50 halfway.
                            int i = (int)((millisUntilFinished)/(duration*10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Spoken cues stay on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                // Only the flag is set here. The countdown stops on its next tick and leaves its
                // last value in timeRemaining for continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown cancel itself on its next tick
                // instead of counting on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(str);
                }
                // Going back leads to P5, and the announcement uses this exercise's own name.
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips its direction, so the falling percentage empties
        // it from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts at once with the full duration in milliseconds; for example,
        // 30 seconds become 30000. The views and ttsManager are assigned above so its ticks and
        // finish can use them.
        long timerDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int)((millisUntilFinished)/(duration*10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the animation. A countdown stopped by onPause stays stopped until
        // continuar is pressed.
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
        // Leaving the screen sets isPaused, so the countdown cancels on its next tick and keeps
        // its remaining time.
        isPaused = true;
    }


    /**
     * Runs when a countdown reaches its end. It empties the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, then moves to P6, the same target as the
     * right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(str);
        }
        loadFragment(new P6());
    }
    public void loadFragment(Fragment fragment) {
        // Swaps whatever fragment occupies content_main in the host activity for the given one.
        // The commit is scheduled rather than run at once, and no back-stack entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
