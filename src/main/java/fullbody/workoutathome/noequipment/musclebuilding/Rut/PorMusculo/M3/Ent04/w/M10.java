/*
 * Runs one timed exercise of a workout sequence as a fragment. onCreateView copies the tenth
 * exercise's title, description, GIF and video from static fields of M3_4Activity, shows them, and
 * starts a countdown of timeSerie seconds. Each tick updates the seconds label and progress bar
 * and stores the time left in timeRemaining. The isPaused and isCanceled flags, set by the buttons
 * and by onPause, make a running timer cancel itself, and the continue button starts a fresh timer
 * from timeRemaining. When the timer finishes, or back or forward is pressed, a prompt is spoken
 * if enabled and the fragment replaces itself in content_main with a P fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P11;

public class M10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of the exercise in whole seconds. It is also the divisor in the progress formula, so
     * it must be positive: 0 would make that long division throw ArithmeticException.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Set by the pause, info, back and forward buttons and by onPause, and cleared only by the
     * continue button; while true, the next tick cancels its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until the first such
     * tick, and a resumed timer starts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values are read once per view creation, so later changes to the static fields only
        // show after the view is rebuilt.
        ejercicio = M3_4Activity.ejercicio10;
        desc = M3_4Activity.desc10;
        gif = M3_4Activity.gif10;
        video = M3_4Activity.video10;
        ejercicioNext = M3_4Activity.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info click listener captures and passes on as Intent extras.
        final String title = ejercicio;
        final String desc = this.desc;
        final String description = desc;
        final String gif = this.gif;
        final String gifUrl = gif;
        final String videoUr = this.video;
        final String videoUrl = videoUr;
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams height is in pixels. The view has not been laid out yet, so the new value
        // applies at its first layout.
        layoutParams.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown as well as the animation; it
                // resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(M3_4Activity.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remainder, e.g. 12 400 ms left after a pause gives a new
                // 12.4 s timer ticking every 100 ms.
                long timeRemaining = M10.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12 900 ms shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives a 0 to 100 scale: with duration 30, 30 000 ms maps to 30 000 /
                            // 300 = 100 and 15 000 ms maps to 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself on the first tick after a flag is set, so a
                            // pause takes effect within about one 100 ms interval.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so speech is on unless it has been
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here. The running timer notices it at its next tick, and
                // timeRemaining keeps the last value written before the pause.
                isPaused = true;
            }
        });

        ImageView atrasButton = view.findViewById(R.id.left);
        atrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching fragments, so the running timer cancels at
                // its next tick instead of running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String listo = ejercicio;

                    // The spoken prompt is the pausa string followed directly by this exercise's
                    // own name.
                    ttsManager.initQueue(text+listo);
                }
                // Going back loads P10.
                loadFragment(new P10());
            }
        });
        ImageView adelanteButton = view.findViewById(R.id.right);
        adelanteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String listo = ejercicioNext;

                    ttsManager.initQueue(text+listo);
                }
                // Going forward loads P11, the same fragment that finishing the countdown loads.
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The TTS manager is created before the view is returned, and every listener that speaks
        // runs only after that.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long, so it overflows only above 2
        // 147 483 seconds; 45 gives 45 000 ms.
        long timeInMilliseconds = duration * 1000;
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Keeps the remainder so that the continue button can start a new timer from
                    // this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // The GIF animates only while the fragment is started; onStop halts it again.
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
        // Resuming the fragment does not clear this flag, so after the app returns the countdown
        // stays stopped until continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0, since the last tick can leave a small non-zero value.
        progressBar.setProgress(0);

        // The whistle depends on the "pito" preference, which defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // The prompt names the next exercise, read from ejercicio11 at view creation.
            String listo = ejercicioNext;

            ttsManager.initQueue(text + listo);
        }
        Fragment pauseFragment11 = new P11();
        loadFragment(pauseFragment11);
    }

    /**
     * The fragment must be attached, because getActivity() is used to reach the host's fragment
     * manager. The transaction is not added to the back stack, so the Back key does not return to
     * this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
