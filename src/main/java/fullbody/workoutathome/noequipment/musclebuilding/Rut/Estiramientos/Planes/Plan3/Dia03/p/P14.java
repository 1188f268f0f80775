/*
 * Shows the rest countdown before the fourteenth exercise of Dia03, with that exercise's title and
 * animated gif, and then replaces itself in the host activity with the M14 fragment. onCreateView
 * reads the exercise data from static fields of Dia03, wires the buttons and starts a countdown
 * that ticks every 100 ms. The pause, info and arrow buttons, the lifecycle callbacks and every
 * running timer share the isPaused and isCanceled flags. A timer that sees either flag set on a
 * tick cancels itself. Continuing starts a new timer from timeRemaining, the last value an
 * unpaused tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M14;

public class P14 extends Fragment {
    /**
     * Name of the exercise before this rest; the left arrow speaks it when going back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and arrow buttons and by onPause. It is read only on each tick, so a
     * timer stops at its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which also leave this fragment. The continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. If no tick has run yet it is still 0, and
     * continuing then starts its timer from 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia03.ejercicio13;
        ejercicioName = Dia03.ejercicio14;
        ejercicioDesc = Dia03.desc14;
        ejercicioGif = Dia03.gif14;
        ejercicioVideo = Dia03.video14;

        TextView txtLevel = root.findViewById(R.id.titulo);
        txtLevel.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The view id for this step's icon is chosen per fragment, here ejer14.
        ImageView ejerImg = root.findViewById(R.id.ejer14);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's opaque pixels and paints them in the dark red color. The
        // height is set on the layout params before the view is first laid out.
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImg.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous click listener can capture them.
        final String afterDetailActTT = ejercicioName;
        final String descriptionTT = ejercicioDesc;
        final String gifTT = ejercicioGif;
        final String videoTT = ejercicioVideo;

        LinearLayout linear = root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown so it cannot run out while the detail screen is open. On
                // return it stays paused until the continue button is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", afterDetailActTT);
                intent.putExtra("desc", descriptionTT);
                intent.putExtra("gif", gifTT);
                intent.putExtra("video", videoTT);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds. It must parse as an int and be non-zero, because each tick
        // divides by duration * 10.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees reverses the direction in which it shrinks.
        progressBar.setRotation(180);
        //set a chronometer
        textView =  root.findViewById(R.id.timer);
        //initialize tts
        ttsManager = new TTSManager();
        // For example, a duration of 30 gives a first timer of 30000 ms.
        ttsManager.init(getContext());
        //time duration pause
        long mMillisInFuture = duration * 1000;

        // Pausing does not stop the timer directly. The running timer sees isPaused on its next
        // tick and cancels itself, which leaves timeRemaining at its last value.
        ImageView imgPause = root.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference has been set to false.
                if(sharedPref.getBoolean("voz", true)) {
                    final String text =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView leftArrow = root.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer, so its onFinish cannot load M14
                // after the user has already moved to M13.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView rightArrow = root.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown and goes straight to M14, speaking the upcoming
                // exercise name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the outer mMillisInFuture. It holds the saved remainder, so
                // the text and the bar carry on from where they stopped instead of starting again
                // from the full duration.
                long mMillisInFuture = timeRemaining;
                new CountDownTimer(mMillisInFuture, 100) {
                    @Override
                    public void onTick(long mMillisInFuture) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(mMillisInFuture / 1000));
                            // Turns the remaining milliseconds into a percentage of the full rest.
                            // With a duration of 30, 15000 / 300 = 50.
                            int mSeconds = (int) (mMillisInFuture / (duration * 10));
                            progressBar.setProgress(mSeconds);
                            timeRemaining = mMillisInFuture;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this timer loads M14 without the whistle or the
                        // spoken exercise name.
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs for the full duration
        // in 100 ms steps.
        new CountDownTimer(mMillisInFuture, 100) {
            @Override
            public void onTick(long mMillisInFuture) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(mMillisInFuture / 1000));
                    int mSeconds = (int) (mMillisInFuture / (duration * 10));
                    progressBar.setProgress(mSeconds);
                    timeRemaining = mMillisInFuture;
                }
            }

            @Override
            public void onFinish() {

                //play sound whistle
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays only while the "pito" preference is true, which is also its default.
                    SoundPool.playWhistle(getContext());
                }

                //read text
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before switching, because the last tick may have left it above
                // zero.
                progressBar.setProgress(0);
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. A countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example when the
        // detail activity opens over it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. getActivity() must be
        // non-null here, so the fragment has to still be attached when a timer or a button calls
        // this.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
