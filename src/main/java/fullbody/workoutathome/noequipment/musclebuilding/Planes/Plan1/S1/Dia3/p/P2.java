/*
 * Runs the get-ready countdown shown before the second exercise of day 3, reading its name,
 * description, GIF and video from static fields of Dia03ActTime. onCreateView builds the screen,
 * wires the buttons and starts a countdown that replaces this fragment with M2 when it ends. The
 * click listeners and the timers share isPaused, isCanceled and timeRemaining. Each timer checks
 * the two flags on every tick and cancels itself, and continuar starts a new timer from
 * timeRemaining. Spoken prompts depend on the "voz" preference and the end whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia03ActTime.timePause; both the countdown length and
     * the progress scale come from it.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Set by pause, info, navigation and onPause; a running timer reads it on its next tick and
     * cancels itself, so a stop takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so the old timer stops instead of reaching
     * onFinish after the screen has changed.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continuar restarts from this value, which is
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise, announced when the user steps back to ExerciseFragment.
        ejercicio0Name = Dia03ActTime.ejercicio01;
        ejercicioName = Dia03ActTime.ejercicio02;
        ejercicioDesc = Dia03ActTime.desc02;
        ejercicioGif = Dia03ActTime.gif02;
        ejercicioVideo = Dia03ActTime.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the path or URL in ejercicioGif into the animated view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 indicator red with SRC_IN, so only its drawn shape takes the colour.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        // Height is in pixels; it is set before the view's first layout pass.
        layoutParams.height = 100;

        // Snapshots the current exercise values that are sent as extras to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen stops the GIF and the countdown; neither restarts
                // until continuar is pressed.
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

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar appears to fill from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, for example 30 s gives 30000; the product is computed as
        // int and then widened to long.
        long totalMillis = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on by default when "voz" has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick rather than
                // firing onFinish after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }

                loadFragment(new ExerciseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }

                gifImageView.startAnimation();
                // Clearing the flags before the new timer starts keeps its first tick from
                // cancelling it at once.
                isPaused = false;
                isCanceled = false;
                // resume from where the countdown was stopped
                new CountDownTimer(P2.this.timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000L));
                        // Turns time left into a 0 to 100 value: with duration 30, 15000 ms left
                        // gives 15000 / 300 = 50.
                        int mins = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(mins);
                        P2.this.timeRemaining = millisUntilFinished;
                    }
                    // A resumed countdown moves on to M2 without the whistle or the spoken name
                    // that the first timer gives.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division shows whole seconds, so 2950 ms left reads "2".
                textView.setText(String.valueOf(millisUntilFinished / 1000L));
                int mins = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(mins);
                P2.this.timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // The whistle is on by default when "pito" has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }

                // Empties the bar, since the last tick before the end may leave it slightly above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar is pressed.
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
        // Stops the countdown when the fragment leaves the foreground; the user must press
        // continuar to resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity; getActivity() is used directly,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
