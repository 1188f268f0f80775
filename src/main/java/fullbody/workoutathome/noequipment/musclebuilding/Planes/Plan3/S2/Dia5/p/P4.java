/*
 * Shows a timed rest screen before exercise 04 of Dia05ActTime, with its name, animated gif and an
 * info panel, and counts down Dia05ActTime.timePause seconds on a text label and a progress bar.
 * When the countdown ends, it can play a whistle and speak the exercise name, then replaces itself
 * with M4 in content_main. The isPaused and isCanceled flags are shared by the button handlers,
 * onPause and every timer tick, and the ticks stop a running timer when either flag is set.
 * timeRemaining carries the last ticked time into the timer that the continue button starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {
    /**
     * Created in onCreateView and used by each spoken prompt: pause, continue, left, right and the
     * end of the first countdown.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by continue;
     * any timer that sees it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen; continue clears it again.
     */
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, also the divisor that scales the remaining milliseconds to a
     * 0-100 progress value.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that was not cancelled, whichever timer produced it;
     * continue resumes from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds ejercicio03 and is spoken only when moving left; the other four
     * describe exercise 04.
     */
    String ejercicioName,ejercicio0Name, ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        ejercicio0Name = Dia05ActTime.ejercicio03;
        ejercicioName = Dia05ActTime.ejercicio04;
        ejercicioDesc = Dia05ActTime.desc04;
        ejercicioGif = Dia05ActTime.gif04;
        ejercicioVideo = Dia05ActTime.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source string into the view; the animation itself is started in
        // onStart and by continue.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red, marking
        // position 4 in the exercise strip.
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer4.getLayoutParams();
        int alt = 100; // Valor en píxeles
        // Written into the view's existing LayoutParams object as 100 raw pixels, not dp.
        layoutParams.height = alt;

        // Local copies are captured by the info listener, so the Intent gets the values read at
        // view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details stops the gif and sets isPaused, so the countdown cancels
                // itself on its next tick instead of running behind the activity.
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

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar mirrored, so the remaining-time fill shrinks from the
        // other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int and then widened, e.g. a timePause of 30 gives 30000
        // ms.
        long time = duration * 1000;

        ImageView pausaa = view.findViewById(R.id.pausa);
        pausaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the gif and raises the flag; the timer cancels at its next
                // 100 ms tick, leaving timeRemaining at the last stored value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }});

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer cannot call
                // onFinish and load M4 over M3; the spoken name is ejercicio03.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_welcher_act = ejercicio0Name;
                    ttsManager.initQueue(sn_welcher_act);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest and goes straight to M4, announcing this exercise's name just as
                // the normal end of the countdown does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_welcher_act = ejercicioName;
                    ttsManager.initQueue(sn_welcher_act);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming speaks the continue prompt when "voz" is on (default true), restarts
                // the gif, clears both flags and starts a new timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The copy fixes the new timer's start before its own ticks begin overwriting
                // timeRemaining.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        }else {
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        // Example: duration 30 and 15000 ms left gives 15000 / 300 = 50, so the
                        // bar shows half.
                        int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante (0-100)
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;}
                    }
                    // Unlike the first timer, a resumed countdown ends without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                }else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante (0-100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }
            public void onFinish() {
                // "pito" controls the whistle and defaults to true when the preference was never
                // saved.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String sn_welcher_act = ejercicioName;
                    ttsManager.initQueue(sn_welcher_act);
                }
                // The last tick can leave the bar above zero, so it is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible again, e.g. back from the detail
        // screen; the countdown stays stopped until continue.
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
        // onStart never clears this flag, so after the app returns only the continue button
        // restarts counting.
        isPaused = true; // Detiene el contador si la actividad está en pausa
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached; the
        // new fragment replaces whatever content_main holds.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
