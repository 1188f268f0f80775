package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P9;

/**
 * Shows the eighth exercise of this warm-up. It reads its data from the *08 fields of WaEnt04,
 * counts down timeSerie seconds, and then moves on to P9.
 */
public class M8   extends Fragment {
    private TTSManager ttsManager = null;
    private  GifImageView gifImageView;
    String ejercicio, desc, gif,video, ejercicioNext;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are copied from WaEnt04 static fields once, when the view is created.
        ejercicio = WaEnt04.ejercicio08;
        desc = WaEnt04.desc08;
        gif = WaEnt04.gif08;
        video= WaEnt04.video08;
        ejercicioNext = WaEnt04.ejercicio09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView etag = (ImageView) view.findViewById(R.id.ejer8);
        etag.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = etag.getLayoutParams();
        // This height is in raw pixels, and it is changed without calling setLayoutParams.
        params.height = 100; // Establecer el alto en píxeles


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the exercise details
                gifImageView.stopAnimation();
                // The running timer will cancel itself on its next tick. The remaining time is
                // kept so play can resume after the details screen.
                isPaused= true ;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // Get the preference values
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException. The value is seconds, for example
        // "20" gives 20000 ms.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        //boton play
        ImageView boton_play = (ImageView) view.findViewById(R.id.continuar);
        boton_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle button click to continue the timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This is 0 if no tick has happened yet. Each press starts another timer, and
                // earlier ones keep running unless they are paused.
                long remainingMillis = timeRemaining;
                // Restart the countdown timer with the remaining time
                CountDownTimer timer = new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text view with the remaining seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar with the remaining percentage
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle the finish of the countdown
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Read the text
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);

                    // Speak the text
                    ttsManager.initQueue(textToRead);
                }

            }
        });

        // boton pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Read the text
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);

                    // Speak the text
                    ttsManager.initQueue(textToRead);
                }

                isPaused = true;
            }
        });


        //boton left
        ImageView boton_left = (ImageView) view.findViewById(R.id.left);

        boton_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true ;
                // isCanceled makes this fragment's timer stop, so it cannot trigger a second
                // navigation after the replace.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.pausa)+ejercicio;

                    // Speak the text
                    ttsManager.initQueue(textToRead);
                }

                // Left returns to P8, the preview of this same exercise.
                loadFragment(new P8());
            }
        });


        ImageView boton_right = (ImageView) view.findViewById(R.id.right);
        boton_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true ;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.pausa)+ejercicioNext;

                    // Speak the text
                    ttsManager.initQueue(textToRead);
                }

                loadFragment(new P9());
            }
        });

        // Find the ProgressBar by its ID
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the other side.
        progressBar.setRotation(180);

        // Find the TextView by its ID
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long timerDuration = duration * 1000; // Convert seconds to milliseconds
        // Ticks come every 100 ms. The display uses floor division to show whole seconds, so the
        // final second shows 0.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text view with the remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining percentage
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // Handle the finish of the countdown
                onCountdownFinish();
            }
        };
        timer.start();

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
        // The pause takes effect when the next tick sees the flag. The countdown stays stopped
        // until play is pressed.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs out without being stopped. It plays the whistle and speaks
     * the next exercise's name, each only if its preference allows, then loads P9.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToRead = getResources().getString(R.string.pausa)+ejercicioNext;

            // Speak the text
            ttsManager.initQueue(textToRead);
        }

        // Load the next fragment
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // This throws if the fragment is detached, because getActivity() returns null. It also
        // throws if called after the activity has saved its state.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
