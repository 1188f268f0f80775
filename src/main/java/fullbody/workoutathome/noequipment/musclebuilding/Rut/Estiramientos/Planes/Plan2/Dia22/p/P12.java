/*
 * Shows a timed rest screen for the Dia22 entry numbered 12, then hands over to M12. It counts
 * down Dia22.timePause seconds with a number and a progress bar. The buttons and lifecycle
 * callbacks reach the running countdown only through the shared isPaused and isCanceled flags,
 * which each tick checks before cancelling itself, and through timeRemaining, from which the
 * continue button starts a fresh countdown. The left and right arrows jump at once to M11 or M12.
 * Spoken cues and a whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M12;

public class P12 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause. A running countdown only reads it
     * on its next tick and then cancels itself, so a stop takes effect within about 100 ms rather
     * than instantly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also navigate away. It is cleared together with
     * isPaused when continuar restarts the countdown.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays frozen while paused and is
     * the starting point for the countdown that continuar creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The preceding entry's name is kept only to be spoken when the left arrow goes back to
        // M11.
        ejercicio0Name = Dia22.ejercicio11;
        ejercicioName = Dia22.ejercicio12;
        ejercicioDesc = Dia22.desc12;
        ejercicioGif = Dia22.gif12;
        ejercicioVideo = Dia22.video12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads whatever ejercicioGif refers to into the view, which onStart and the buttons
        // then start and stop animating.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerciciosImagenes = root.findViewById(R.id.ejer12);
        ejerciciosImagenes.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosImagenes.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerciciosImagenes.getLayoutParams();
        // LayoutParams heights are in pixels, so this sets the ejer12 marker to 100 px by changing
        // its existing params object in place.
        params.height = (100);
        // Final copies let the anonymous info listener capture these four values as they were when
        // the view was built.
        final String t = ejercicioName, d= ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        //info
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here makes the countdown cancel on its next tick, so the rest time does
                // not run out while the detail screen is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", t);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TEMPORIZADOR -- SONIDO -- LENGUAJE
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = root.findViewById(R.id.progressBar);

        // Half a turn makes the fill shrink toward the opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds for the countdown; for example, a timePause of "30" gives
        // 30000.
        long timer = duration*1000;


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues default to on when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that the countdown left behind cancels on its next tick
                // instead of later running onFinish and loading M12 over the M11 screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // As with the left arrow, this stops the old countdown from later firing its own
                // navigation to M12 a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // The new countdown starts from timeRemaining, so a pause taken with 12300 ms left
                // resumes at 12300 ms. Its onFinish goes straight to M12 without the whistle or
                // spoken name that the first countdown gives.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining,
                        interval = 100;
                CountDownTimer countDownTimer = new CountDownTimer(startTime, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29950 ms left shows as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns milliseconds into a 0–100 percentage.
                            // With duration 30 the divisor is 300, so 15000 ms left gives 50 and
                            // 30000 ms gives 100.
                            int progres = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // The first countdown starts as soon as the view is created, with the full rest time and a
        // 100 ms tick.
        CountDownTimer countDownTimer = new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progres = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when "pito" has never been stored.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is cleared explicitly because the last tick can leave a small nonzero
                // value.
                progressBar.setProgress(0);

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause stays stopped until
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
        // Leaving the foreground pauses the countdown through the shared flag. Nothing in onStart
        // clears it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the hosting activity, replacing this one. It
     * goes through getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
