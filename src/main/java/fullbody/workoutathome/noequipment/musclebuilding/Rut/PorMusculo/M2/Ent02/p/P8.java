/*
 * Runs the rest countdown shown before exercise 8 of the M2_2Activity routine, reading the
 * exercise name, description, GIF, video and rest length from that activity's static fields.
 * onCreateView starts one countdown. The pause, info, back and forward controls and onPause stop
 * it by setting isPaused or isCanceled, which every tick checks before it touches the views. The
 * play button starts a fresh countdown from timeRemaining, the last value an unpaused tick
 * recorded. Each way out replaces this fragment in R.id.content_main through loadFragment, going
 * back to M7 or forward to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.exercise.M8;

@SuppressWarnings( " deprecation " )
public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the back button; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Both flags are shared by every countdown and click handler: a running countdown calls cancel
     * at its next tick once either one is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first tick, so pressing
     * play before then starts a zero-length countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M2_2Activity.ejercicio07;
        ejercicioName = M2_2Activity.ejercicio08;
        ejercicioDesc = M2_2Activity.desc08;
        ejercicioGif = M2_2Activity.gif08;
        ejercicioVideo = M2_2Activity.video08;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        // Inicializa el ImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view from ejercicioGif; onStart and onStop then start and stop the
        // animation as the fragment is shown and hidden.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icon = rootView.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Only the height field of the existing params object is changed, to 100 pixels.
        params.height = 100;


        // Final locals captured by the info listener below, holding the values as they are at this
        // point.
        final String mTitle2 = ejercicioName;
        final String mDesc2 = ejercicioDesc;
        final String mImage2 = ejercicioGif;
        final String mVideo2 = ejercicioVideo;

        LinearLayout textViews = rootView.findViewById(R.id.info);
        textViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause, so the countdown halts at its next
                // tick; it is not restarted on return until play is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", mTitle2);
                intent.putExtra("desc", mDesc2);
                intent.putExtra("gif", mImage2);
                intent.putExtra("video", mVideo2);
                P8.this.startActivity(intent);
            }
        });

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);


        // The "voz" and "pito" keys read from these preferences default to true when unset, and
        // they gate every speech and whistle call below.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; Integer.parseInt throws NumberFormatException if timePause
        // is not a decimal integer.
        duration = Integer.parseInt(M2_2Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication, widened to long afterwards; 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView Pausa = rootView.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing records no time of its own, so a resume continues from the timeRemaining
                // saved by the last tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tlike = getResources().getString(R.string.sn_pause);
                    // Llamar a initQueue dándole la cadena a decir
                    ttsManager.initQueue(tlike);
                }
            }
        });


        // Lo mismo para los otros ImageView...
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running countdown call cancel on its next tick
                // instead of updating views that are being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tlike = ejercicio0Name;
                    // Llamar a initQueue dándole la cadena a decir
                    ttsManager.initQueue(tlike);
                }
                // Going back announces the previous exercise's name and loads M7.
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tlike = ejercicioName;
                    // Llamar a initQueue dándole la cadena a decir
                    ttsManager.initQueue(tlike);
                }
                // Going forward skips the rest of the countdown and opens M8, which is also where
                // the countdown ends up.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String tlike = getResources().getString(R.string.sn_weiter);
                    // Llamar a initQueue dándole la cadena a decir
                    ttsManager.initQueue(tlike);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;

                // A pause with 12340 ms left resumes as a 12340 ms countdown. The bar continues
                // from the same level because progress still divides by the full duration.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This runs every 100 ms, so a pause takes effect within one interval, and
                        // timeRemaining keeps the value from the tick before it.
                        if (isPaused || isCanceled) {
                            this.cancel(); // Detiene el temporizador si isPaused o isCanceled es true
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the full rest still left, since millis /
                            // (duration*10) equals millis*100 / (duration*1000). With duration 30
                            // and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first countdown, a resumed one ends by loading M8 with no
                        // whistle, no spoken name and no progress reset.
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Detiene el temporizador si isPaused o isCanceled es true
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The first countdown ran out without a pause: whistle and name announcement if
                // enabled, then the bar is emptied and M8 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String tlike = ejercicioName;
                    // Llamar a initQueue dándole la cadena a decir
                    ttsManager.initQueue(tlike);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even when the countdown is still
        // paused.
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
        // Leaving the screen pauses the countdown, and it stays paused after returning until play
        // is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. This needs the
     * fragment to be attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
