/*
 * Runs the twelfth exercise of a workout sequence as a fragment. onCreateView reads its data from
 * static fields of M3_4Activity and starts a countdown of timeSerie seconds. Ticks write the
 * seconds label, the progress bar and timeRemaining while neither isPaused nor isCanceled is set;
 * otherwise the timer cancels itself. The continue button clears both flags and starts a new timer
 * from timeRemaining. Finishing, back and forward speak an optional prompt and replace this
 * fragment in content_main with P12 or P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P13;

public class M12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String video;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise from timeSerie. It must be above 0 because the progress formula divides
     * by it.
     */
    private int duration;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons and cleared only by continue. It stops a timer on
     * its next tick, just as isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, starting at 0; the continue button uses it as
     * the new timer length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values are captured once when the view is built.
        ejercicio = M3_4Activity.ejercicio12;
        desc = M3_4Activity.desc12;
        gif = M3_4Activity.gif12;
        video = M3_4Activity.video12;
        ejercicioNext = M3_4Activity.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener and passed as Intent extras.
        final String title = ejercicio;
        final String desc = this.desc;
        final String description = desc;
        final String gif = this.gif;
        final String gifUrl = gif;
        final String videoUr = this.video;
        final String videoUrl = videoUr;

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets the icon height to 100 pixels before the first layout.
        layoutParams.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details also pauses the countdown until continue is pressed.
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
        // NumberFormatException if timeSerie does not parse as an int.
        duration = Integer.parseInt(M3_4Activity.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with a new timer, e.g. 21 700 ms left gives a 21.7 s countdown.
                long timeRemaining = M12.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent remaining: with duration 40, 40 000 ms maps to 100 and 10
                            // 000 ms maps to 10 000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            M12.this.timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself at most one 100 ms tick after a flag goes
                            // up.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true.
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
                // The running timer halts at its next tick; timeRemaining keeps the last stored
                // value.
                isPaused = true;
            }
        });

        ImageView atrasButton = view.findViewById(R.id.left);
        atrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags before the switch stops the running timer at its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String listo = ejercicio;

                    ttsManager.initQueue(text+listo);
                }
                // Back goes to P12.
                loadFragment(new P12());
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
                // Forward goes to P13, as the end of the countdown does.
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long; 30 seconds gives 30 000 ms.
        long timeInMilliseconds = duration * 1000;
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Kept for the continue button.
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
        // The flag survives onResume, so the user must tap continue after returning.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick can leave it slightly above.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // Speaks the next exercise, ejercicio13.
            String listo = ejercicioNext;

            ttsManager.initQueue(text + listo);
        }
        Fragment pauseFragment13 = new P13();
        loadFragment(pauseFragment13);
    }

    /**
     * Requires the fragment to be attached. The transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
