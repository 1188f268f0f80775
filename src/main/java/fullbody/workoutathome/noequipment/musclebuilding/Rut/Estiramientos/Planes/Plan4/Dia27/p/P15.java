/*
 * Runs the rest countdown that comes before the exercise described by Dia27.ejercicio15, desc15,
 * gif15 and video15, lasting Dia27.timePause seconds. onCreateView binds the views, sets up
 * text-to-speech, wires the buttons and starts the first countdown. All countdowns read and write
 * the shared fields isPaused, isCanceled and timeRemaining; setting either flag makes the live
 * countdown cancel itself at its next tick, and continue launches a replacement from
 * timeRemaining. A finished countdown or the right arrow loads M15 through loadFragment, while the
 * left arrow loads M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M15;

public class P15 extends Fragment {
    private int duration;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Checked on each tick; true makes the active countdown cancel itself, and it is cleared only
     * by the continue button.
     */
    private boolean isPaused = false; // Variable, um den Timer anzuhalten
    /**
     * Raised alongside isPaused by both arrow buttons right before they replace this fragment;
     * continue clears it.
     */
    private boolean isCanceled = false; // Variable, um den Timer zu abbrechen
    /**
     * Milliseconds remaining at the most recent tick that ran unpaused; it is frozen while paused
     * and is the start value for the countdown created by continue.
     */
    private long timeRemaining = 0; // Variable zum Speichern der verbleibenden Zeit

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Used solely as the utterance spoken when the left arrow navigates to M14.
        ejercicio0Name = Dia27.ejercicio14;
        ejercicioName = Dia27.ejercicio15;
        ejercicioDesc = Dia27.desc15;
        ejercicioGif = Dia27.gif15;
        ejercicioVideo = Dia27.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //region GIF IMAGEVIEW
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //endregion

        //region IMAGENS
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        //endregion

        //region DETAIL
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from finishing and replacing the fragment while
                // the detail activity is in front.
                isPaused = true; // Timer anhalten
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        //endregion

        //region PARAMETER
        final TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with NumberFormatException unless Dia27.timePause is a plain decimal
        // integer.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it empties in the reverse direction as the value decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //endregion

        //region TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //endregion

        //region PROGRESS
        final long progress = (duration * 1000);
        //endregion

        //region BUTTONS
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Timer anhalten

                // Speech is skipped only when "voz" is stored as false; with no stored value it
                // defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId1);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the countdown first means it will not later call loadFragment for M15
                // after this navigation has already happened.
                isPaused = true; // Timer anhalten
                isCanceled = true; // Timer abbrechen

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId0 = ejercicio0Name;
                    ttsManager.initQueue(utteranceId0);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Timer anhalten
                isCanceled = true; // Timer abbrechen

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId1);
                }

                gifImageView.startAnimation();
                isPaused = false; // Timer starten
                isCanceled = false; // Timer starten

                // Starte den Timer erneut mit der verbleibenden Zeit
                long remainingTime = timeRemaining;

                // Restarts counting from the last recorded remaining time with the same shared
                // flags; unlike the first countdown, its onFinish loads M15 without the whistle or
                // spoken exercise name.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the rest as a percentage: with duration 30 and
                            // 12000 ms left, 12000 / 300 = 40.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        //endregion

        //region TIMER
        new CountDownTimer(progress, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds shown are truncated, so 12999 ms displays 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // The flags are only checked inside onTick, so a pause or navigation stops
                    // this countdown at the following 100 ms tick.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is skipped only when "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId1 = ejercicioName;
                    ttsManager.initQueue(utteranceId1);
                }

                // Clears any value left over from the final tick before moving on.
                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        }.start();
        //endregion

        return view;
    }

    //region ANIMATION
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown stays halted until continue is tapped.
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
        // Any loss of foreground, such as opening the detail activity, stops the countdown at its
        // next tick.
        isPaused = true; // Timer anhalten
    }
    //endregion

    //region LOADFRAGMENT
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached so getActivity() is non-null; the transaction
        // replaces whatever occupies R.id.content_main, and commit runs it later on the main
        // thread.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    //endregion
}
