/*
 * Runs the rest countdown shown before exercise 10 of the M6 sequence. It displays that exercise's
 * name and gif, links to its detail screen, and counts down the number of seconds parsed from
 * M6_1Activity.timePause. Each tick updates a text timer and a progress bar and records the
 * milliseconds left in timeRemaining. The buttons and onPause set the shared flags isPaused and
 * isCanceled, which make the running countdown cancel itself on its next tick. Continuar starts a
 * new countdown from timeRemaining. The side buttons jump to M9 or M10, and when either countdown
 * finishes the fragment is replaced with M10. Spoken cues and the whistle follow the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.exercise.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio09) and is spoken when going
     * back. The other four fields describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both countdowns and every button share these flags. If either flag is set, the running
     * countdown cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick. Continuar resumes from this value, and it stays 0
     * until the first tick arrives.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields of M6_1Activity, read once when the view is built, so they must
        // already be filled in by then.
        ejercicio0Name = M6_1Activity.ejercicio09;
        ejercicioName = M6_1Activity.ejercicio10;
        ejercicioDesc = M6_1Activity.desc10;
        ejercicioGif = M6_1Activity.gif10;
        ejercicioVideo = M6_1Activity.video10;

        TextView ejercicioNameTextView = (TextView) v.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        // Carga un gif utilizando GifImageView

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide loads whatever gif10 holds. Starting and stopping the animation is then handled by
        // the lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This height is in pixels and is set on the existing params object.
        params.height = 100;

        final String titleStr = ejercicioName;
        final String descStr = ejercicioDesc;
        final String gifStr = ejercicioGif;
        final String videoStr = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. Nothing resumes it on return except
        // Continuar.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleStr);
                intent.putExtra("desc", descStr);
                intent.putExtra("gif",gifStr);
                intent.putExtra("video",videoStr);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences hold the "voz" and "pito" switches. getBoolean falls back to true,
        // so the cues are on when the switches are unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string counting seconds, otherwise parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(M6_1Activity.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it drains in the opposite direction as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        int millisLeftPause = duration * 1000;

        ImageView buttonPausa = (ImageView) v.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only isPaused is set here. The countdown stops on its next tick and
                // timeRemaining is kept for Continuar.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }


            }
        });

        ImageView buttonpreBreak = (ImageView) v.findViewById(R.id.left);
        buttonpreBreak.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set so the countdown stops before the fragment is swapped out.
                // The spoken name here is the previous exercise's.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicioAudio = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAudio);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView buttonpostBreak = (ImageView) v.findViewById(R.id.right);
        buttonpostBreak.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This skips the rest and goes straight to M10, announcing the upcoming exercise's
                // name.
                isPaused = true;
                isCanceled = true;


                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicioAudio = ejercicioName;
                    ttsManager.initQueue(ejercicioAudio);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView buttonContinuar = (ImageView) v.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true))
                {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }


                gifImageView.startAnimation();

                // The flags are cleared before the new countdown starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // The pause resumes from the saved remainder instead of restarting the full
                // duration.
                long milliLeft = timeRemaining;
                new CountDownTimer(milliLeft, 100 ) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is the remaining ms divided by duration*10, which is the
                            // percentage of the full pause still left. With duration 20, 15000 ms
                            // left gives 15000 / 200 = 75.
                            int progress =  (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown, finishing a resumed one moves to M10 without the
                    // whistle or the spoken name.
                    public void onFinish() {
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is created and counts the whole pause in
        // 100 ms steps.
        new CountDownTimer(millisLeftPause, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicioAudio = ejercicioName;
                    ttsManager.initQueue(ejercicioAudio);
                }
                // This clears whatever value the last tick left on the bar.
                progressBar.setProgress(0);

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every onStart, including on return from the detail screen,
        // even though the countdown stays stopped.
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
        // Leaving the screen also stops the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * This replaces whatever content_main holds in the hosting activity. The transaction is not
     * added to the back stack, so Back does not return to this pause. It needs an attached
     * fragment, because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
