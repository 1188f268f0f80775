/*
 * Runs a timed rest screen before exercise 12 of the M6_3Activity routine, taking the upcoming
 * exercise's name, description, GIF and video, plus exercise 11's name, from static fields on that
 * activity. onCreateView wires the buttons and starts a countdown whose ticks update the seconds
 * label, the progress bar and timeRemaining. Pausing, opening details, skipping or leaving the
 * screen sets isPaused or isCanceled, and a running timer cancels itself on its next tick once it
 * sees either flag. Continue starts a fresh timer from timeRemaining. A finishing timer or the
 * right arrow replaces this fragment with M12, and the left arrow goes to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M12;

public class P12 extends Fragment {

    /**
     * Spoken when the left arrow is tapped; it holds exercise 11's name, not the name shown on
     * this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Shared by every timer and click handler: a timer keeps counting only while both flags are
     * false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; the continue button restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M6_3Activity.ejercicio11;
        ejercicioName = M6_3Activity.ejercicio12;
        ejercicioDesc = M6_3Activity.desc12;
        ejercicioGif = M6_3Activity.gif12;
        ejercicioVideo = M6_3Activity.video12;

        TextView textViewName = view.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer12 slot in the exercise strip by tinting its icon dark red and setting its
        // layout height to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener pass these values as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and returning does not resume
                // it; only the continue button does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is read as whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(M6_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; for example, 30 seconds becomes 30000 ms.
        long timeLeftInMillis = duration * 1000;

        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; the running timer sees it on its next tick, cancels
                // itself and leaves timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pressPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pressPause);
                }
            }
        });

        ImageView imageView1 = view.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops itself instead of ticking after
                // the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer1 = ejercicio0Name;
                    ttsManager.initQueue(nameEjer1);
                }

                // The previous exercise's name is announced, then M11 takes this fragment's place.
                loadFragment(new M11());
            }
        });

        ImageView imageView2 = view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer2 = ejercicioName;
                    ttsManager.initQueue(nameEjer2);
                }

                loadFragment(new M12());
            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }

                // The flags must be cleared before the new timer starts, or it would cancel itself
                // on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeLeftInMillis2 = timeRemaining;

                // Unlike the first countdown, this timer's finish plays no whistle and speaks
                // nothing; it only moves on to M12.
                new CountDownTimer(timeLeftInMillis2, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 2900 ms left shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else this.cancel();
                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // This countdown starts as soon as the view is built and runs from the full pause length.
        new CountDownTimer(timeLeftInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else this.cancel();
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer2 = ejercicioName;
                    ttsManager.initQueue(nameEjer2);

                }

                // The bar is shown as empty before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M12());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is tapped.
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
        // Leaving the screen stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host activity's content_main container; commit() schedules
     * the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
