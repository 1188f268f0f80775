package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Each tick of whichever timer is running checks this flag and cancels that timer when it is
     * true. Resetting it to false does not restart counting; only a new timer does.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this flag, so the running timer stops before the fragment is
     * swapped and does not reach its own end.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Holds the milliseconds left as of the last tick that counted; it stays 0 until the first
     * tick runs. The continue button's timer starts from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicioName,  ejercicioDesc,  ejercicioGif, ejercicioVideo,ejercicio0Name;


    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds the 06 exercise's name, which is spoken when the left arrow is tapped.
        ejercicio0Name = M6_5Activity.ejercicio06;
        ejercicioName = M6_5Activity.ejercicio07;
        ejercicioDesc = M6_5Activity.desc07;
        ejercicioGif = M6_5Activity.gif07;
        ejercicioVideo = M6_5Activity.video07;

        TextView txt = (TextView) v.findViewById(R.id.titulo);
        txt.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Only the height of the icon is changed, to 100 pixels.
        int width = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = width;
        // These are final copies so the info listener below can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoButton = v.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail screen closes, until the continue
                // button is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView txtPause = (TextView) v.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a whole number of seconds stored as a string; a non-numeric value makes
        // parseInt throw NumberFormatException.
        this.duration = Integer.parseInt(M6_5Activity.timePause);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar is drawn reversed as its progress falls toward 0.
        this.progressBar.setRotation(180);
        this.textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. "20" becomes 20000.
        final long durationMillis = this.duration * 1000;

        ImageView buttonPausa = (ImageView) v.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer notices this flag on its next tick and cancels itself, so
                // timeRemaining keeps the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String STRING = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(STRING);
                }

            }
        });
        ImageView buttonLeft = (ImageView) v.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the old timer on its next tick, so it cannot load its
                // own fragment after this swap to M6.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String STRING = ejercicio0Name;
                    ttsManager.initQueue(STRING);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);

            }
        });

        ImageView buttonRight = (ImageView) v.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // The current exercise's name is spoken here, matching the end of the
                    // countdown, and then M7 is loaded at once.
                    String STRING = ejercicioName;
                    ttsManager.initQueue(STRING);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);

            }
        });

        ImageView buttonContinuar = (ImageView) v.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String STRING = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(STRING);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The old timer has already cancelled itself, so clearing both flags lets a new
                // timer count from timeRemaining.
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales the remaining time to 0-100. For a duration of 20, the start
                            // gives 20000 / 200 = 100 and 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // 0-100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // When this resumed timer ends, it plays no whistle and speaks nothing; it
                    // goes straight to M7.
                    public void onFinish() {
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                        }
                }.start();
            }
        });


        // The countdown starts while the view is still being built and runs for the full
        // durationMillis unless a flag stops it.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10)); // 0-100
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // cancel() ends this timer; after any pause, the countdown continues only
                    // through the timer that the continue button starts.
                    cancel();
                }
            }

            public void onFinish() {
                // Both "pito" and "voz" count as true when they are unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext()); // Play whistle sound
                }

                if (sharedPref.getBoolean("voz", true)){
                    String STRING = ejercicioName;
                    ttsManager.initQueue(STRING);
                }

                // The bar is emptied before M7 takes over the container.
                progressBar.setProgress(0);

                Fragment fragment = new M7();
                loadFragment(fragment);

                }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown itself waits for the continue button.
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

        // Leaving the screen pauses the countdown in the same way as the pause button.
        isPaused = true;
    }

    /**
     * The given fragment replaces the contents of content_main in the host activity. Because the
     * transaction is not added to the back stack, Back does not return to this fragment.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
