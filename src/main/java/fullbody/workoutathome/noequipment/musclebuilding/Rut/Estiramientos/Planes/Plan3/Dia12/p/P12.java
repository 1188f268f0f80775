/*
 * Shows a timed rest before the twelfth exercise of the Dia12 routine, with the exercise's title
 * and animated GIF on screen. It counts the rest down in 100 ms ticks, updating a seconds label
 * and a progress bar, then whistles, speaks the exercise name and swaps in M12. The buttons share
 * the isPaused and isCanceled flags with every running timer, so they stop a countdown only by
 * setting a flag that the timer checks on its next tick. Continue starts a fresh timer from
 * timeRemaining, the back button loads M11, and the forward button loads M12 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every running timer reads these flags on each tick and cancels itself when either is set, so
     * a stop takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a live tick, which the continue button uses as
     * the length of its new timer.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name names the exercise before this one and is spoken when going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from static fields of Dia12 when the view is built. ejercicio11 feeds the back
        // button, and the *12 values describe the exercise that follows this rest.
        ejercicio0Name = Dia12.ejercicio11;
        ejercicioName = Dia12.ejercicio12;
        ejercicioDesc = Dia12.desc12;
        ejercicioGif = Dia12.gif12;
        ejercicioVideo = Dia12.video12;
        TextView tt = (TextView) view.findViewById(R.id.titulo);
        tt.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Get the layout parameters of the ImageView
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is in pixels, not dp. It applies at the first layout pass because the view
        // has not been laid out yet.
        params.height = 100;

        // These locals let the anonymous listener below capture the values as effectively final.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the animation and sets isPaused, so the
                // countdown halts and waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myintent = new Intent(getContext(), DetailActCls.class);
                myintent.putExtra("titulo", titulo);
                myintent.putExtra("desc", desc);
                myintent.putExtra("gif", gif);
                myintent.putExtra("video", video);
                startActivity(myintent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal string of seconds. Anything else makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the other end as progress falls.
        progressBar.setRotation(180);
        // Get reference to text view
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Define CountDownTimer


        long intervaloMilis = duration * 1000; // Convert to milliseconds
        ImageView imageView1  = (ImageView) view.findViewById(R.id.pausa); // buscamos el image
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" controls the spoken cues and counts as on when the preference has never
                // been written.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageView2  = (ImageView) view.findViewById(R.id.left); // buscamos el image
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching, so a running timer cancels on its next tick
                // rather than running on to its onFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to M11, the previous exercise, which ejercicio0Name announces.
                loadFragment(new M11());
            }
        });

        ImageView imageView3  = (ImageView) view.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and goes straight to M12.
                loadFragment(new M12());
            }
        });

        ImageView imageView4  = (ImageView) view.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Both flags are cleared before the new timer is built; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Create a new CountDownTimer with the remaining time as the duration
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // duration*10 is the rest length in ms divided by 100, which makes the
                            // value the percent left. For example, 15000 ms left of a 30 s rest
                            // gives 15000/300 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progressValue);
                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // When this resumed timer ends it goes straight to M12, without the whistle,
                    // the spoken name or the zeroed bar of the first timer's onFinish.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }

        });

        // This first timer starts as soon as the view is built and covers the whole rest, for
        // example 30000 ms for a 30 s pause.
        CountDownTimer countDownTimer = new CountDownTimer(intervaloMilis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progressValue = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progressValue);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // "pito" controls the whistle and, like "voz", counts as on by default.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays halted from onPause until continue is
        // tapped.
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
        // Leaving the foreground sets isPaused, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(final Fragment fragment) {
        // Puts the given fragment in place of whatever fills content_main in the host activity.
        // commit() schedules the swap rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
