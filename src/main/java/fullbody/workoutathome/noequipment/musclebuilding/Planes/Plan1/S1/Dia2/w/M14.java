/*
 * Plays one timed exercise from the Dia02ActTime entries numbered 14 and counts down timeSerie
 * seconds before moving on to a new P15. The left arrow returns to a new P14, and the right arrow
 * skips straight to P15. No code outside the timers calls cancel(): clicks and onPause only flip
 * isPaused or isCanceled, and the timer notices on its next tick. Resuming creates a new countdown
 * from timeRemaining. Voice cues go through a TTSManager that is created in onCreateView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    /**
     * Copied from the Dia02ActTime fields numbered 14. ejercicioNext comes from entry 15 and is
     * only used in spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio14;
        desc = Dia02ActTime.desc14;
        gif = Dia02ActTime.gif14;
        video = Dia02ActTime.video14;
        ejercicioNext = Dia02ActTime.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final locals let the anonymous info listener capture the values as they were read
        // at this point.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels and is set on the view's existing layout params object.
        layoutParams.height = 100;

        LinearLayout linfo = view.findViewById(R.id.info);
        linfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // timeSerie must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags are cleared before the new countdown starts, so its first tick updates
                // the views instead of cancelling.
                isPaused = false;
                isCanceled = false;

                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Another worked case: with duration 45 the divisor is 450, so 22,500
                            // ms left gives 50 percent.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The preference is read on every click, so changing "voz" affects the next cue
                // without recreating the fragment.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

                // The flag is set after the cue is queued. The countdown stops on its next tick
                // and keeps timeRemaining at the value from the tick before.
                isPaused = true;
            }
        });

        ImageView ajustes1 = view.findViewById(R.id.left);
        ajustes1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tts = getResources().getString(R.string.pausa);
                    String sharedPreference = ejercicio;
                    ttsManager.initQueue(tts + sharedPreference);
                }

                P14 fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView ajustes2 = view.findViewById(R.id.right);
        ajustes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tts = getResources().getString(R.string.pausa);
                    // This speaks the next exercise's name, the same announcement
                    // onCountdownFinish makes, whereas the left arrow speaks this exercise's name.
                    String sharedPreference = ejercicioNext;
                    ttsManager.initQueue(tts + sharedPreference);
                }

                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // It is created after the listeners above are registered. Those listeners only reach
        // ttsManager on a click, and a click comes after this assignment has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta atrás
        long millis = duration * 1000;
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only ticks that pass the flag check write this value, so whichever flag
                    // stops the timer, the last good remaining time survives.
                    timeRemaining = millisUntilFinished;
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
        super.onStart();
        // This restarts the animation only; the countdown is resumed solely by the continue
        // button.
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
        // Leaving the screen also stops the countdown at its next tick. It stays stopped when the
        // user comes back.
        isPaused = true;
    }

    /**
     * Reached from either countdown's onFinish. It zeroes the bar, whistles if "pito" is on, and
     * speaks the pausa string plus the next exercise name if "voz" is on. It then replaces this
     * fragment with a new P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String tts = getResources().getString(R.string.pausa);
            String sharedPreference = ejercicioNext;
            ttsManager.initQueue(tts + sharedPreference);
        }

        P15 fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Replaces the contents of R.id.content_main in the host activity without a back stack entry.
     * It requires the fragment to be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
