package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P15;

/**
 * Same flow as M13 for entry 14. Left goes back to the pause screen before this exercise; right
 * and finish go to the pause screen before entry 15.
 */
public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise parsed from timeSerie. It is used both for the starting time and as the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Set by left and right. It stops the running timer before another fragment is loaded, so a
     * late finish cannot load a second fragment.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads entry 14 from the activity's static fields. The next exercise's name is entry 15,
        // which is announced on right and on finish.
        ejercicio = M5_3Activity.ejercicio14;
        desc = M5_3Activity.desc14;
        gif = M5_3Activity.gif14;
        video = M5_3Activity.video14;
        ejercicioNext = M5_3Activity.ejercicio15;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Get a reference to the GifImageView in the layout
        gifImageView = root.findViewById(R.id.gifImageView);

        // Load the GIF using the Glide library
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String _gif = gif;
        String vid = video;

        ImageView imageView = root.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);

        int newHeight = 100;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = newHeight;

        LinearLayout infoButton = root.findViewById(R.id.info);

        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses through the flag only. When the user returns,
                // the countdown stays stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", _gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });


        // Get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the set duration from the activity
        duration = Integer.parseInt(M5_3Activity.timeSerie);

        // Get a reference to the continuar button in the layout
        ImageView continuarButton = root.findViewById(R.id.continuar);

        // Set an onClickListener on the button
        continuarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Start the GIF animation
                gifImageView.startAnimation();
                // Resume the timer
                isPaused = false;
                isCanceled = false;
                // Continue from the remaining time
                final long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left. For example, duration 45 and 9000 ms left gives
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    // Speak the text
                    ttsManager.initQueue(continuarText);
                }
            }
        });

        // Get a reference to the pausa button in the layout
        ImageView pausaButton = root.findViewById(R.id.pausa);

        // Set an onClickListener on the button
        pausaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    // Speak the text
                    ttsManager.initQueue(pausaText);
                }
                // Pause the timer
                isPaused = true;
            }
        });

        // Get a reference to the left button in the layout
        ImageView leftButton = root.findViewById(R.id.left);

        // Set an onClickListener on the button
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Pause the timer
                isPaused = true;
                // Cancelling before loadFragment means the old timer's finish cannot load a second
                // fragment.
                isCanceled = true;
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String leftinf = ejercicio;
                    // Speak the text
                    ttsManager.initQueue(pausa + leftinf);
                }
                // Load the FragmentPausa
                loadFragment(new P14());
            }
        });

        // Get a reference to the right button in the layout
        ImageView rightButton = root.findViewById(R.id.right);

        // Set an onClickListener on the button
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Pause the timer
                isPaused = true;
                isCanceled = true;
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    String rightinf = ejercicioNext;
                    // Speak the text
                    ttsManager.initQueue(pausaText + rightinf);
                }
                // Load the FragmentPausa
                loadFragment(new P15());

            }
        });

        // Get a reference to the progress bar in the layout
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling value drains the bar in the opposite direction.
        progressBar.setRotation(180);
        // Get a reference to the text view in the layout
        textView = root.findViewById(R.id.timer);

        // Initialize ttsManager
        ttsManager = new TTSManager();
        // Created before the timer starts, so every speech call below has an initialised manager.
        ttsManager.init(getContext());

        // Start the timer
        final long millisUntilFinished = duration * 1000; // Convert to milliseconds
        new CountDownTimer(millisUntilFinished, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Only pauses. Nothing here resumes the timer, and continue must be pressed.
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Pause the timer
        isPaused = true;
    }

    /**
     * Called when the countdown completes uncancelled. It plays the whistle if enabled (default
     * on), then speaks the next exercise's name and moves to the pause screen before entry 15.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        // Check if the whistle is enabled
        if (sharedPref.getBoolean("pito", true)) {
            // Play pito sound
            SoundPool.playWhistle(getContext());
        }

        // Check if voice command is enabled
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            String rightinf = ejercicioNext;

            ttsManager.initQueue(pausaText + rightinf);
        }

        // Load the FragmentPausa
        loadFragment(new P15());
    }

    /**
     * Needs an attached activity. It replaces content_main.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the current fragment with the new fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
