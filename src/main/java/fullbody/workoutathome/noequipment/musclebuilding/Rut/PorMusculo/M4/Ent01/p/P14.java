/*
 * Runs the rest countdown shown before exercise 14 of the M4_1Activity routine, with previous and
 * next buttons, pause, resume and a detail screen. onCreateView reads the exercise data from
 * static fields of M4_1Activity, wires the buttons and starts a CountDownTimer of timePause
 * seconds that updates the timer text and progress bar every 100 ms. The timers and click handlers
 * share isPaused, isCanceled and timeRemaining. A handler that sets a flag makes the live timer
 * cancel itself on its next tick, and continuar starts a new timer from timeRemaining. When a
 * countdown ends, loadFragment replaces this fragment with M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M14;

public class P14 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise (13) is used only for the name spoken by the left button, and the
        // other values describe exercise 14. They are copied once here, so later changes to the
        // static fields are not seen by this fragment.
        ejercicio0Name = M4_1Activity.ejercicio13;
        ejercicioName = M4_1Activity.ejercicio14;
        ejercicioDesc = M4_1Activity.desc14;
        ejercicioGif = M4_1Activity.gif14;
        ejercicioVideo = M4_1Activity.video14;
        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Cambia el color del ícono
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams heights are in pixels, so the icon becomes 100 px tall whatever the screen
        // density.
        params.height = 100;

        // Final copies let the anonymous listener below capture the values as they are at this
        // point.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown through isPaused. On return it
                // stays stopped until continuar is pressed.
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds. parseInt throws NumberFormatException unless timePause is an
        // integer string. For "30" the first timer runs 30000 ms.
        duration = Integer.parseInt(M4_1Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn flipped as its progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed in int and only then widened to long.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only a flag is set here. The timer notices it on its next 100 ms tick and
                // cancels, leaving timeRemaining at the last shown value.
                isPaused= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauText =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauText);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of counting on behind the new screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left button announces the previous exercise's name and opens M13. The
                    // right button instead speaks the current name and opens M14.
                    String plazy = ejercicio0Name;
                    ttsManager.initQueue(plazy);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String plazy = ejercicioName;
                    ttsManager.initQueue(plazy);
                }
                loadFragment(new M14());
            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauText =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauText);
                }

                gifImageView.startAnimation();
                isPaused= false;
                isCanceled = false;
                // Resumes from the value stored by the last unpaused tick. If no tick has run yet,
                // timeRemaining is still 0.
                long millisTemp = timeRemaining;
                new CountDownTimer(millisTemp, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) cancel();
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left. For duration 30 the divisor is 300,
                            // so 15000 ms left gives progress 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this resumed one ends without the whistle or the
                        // spoken name.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation only set flags, and this check is what actually stops the
                // countdown.
                if (isPaused || isCanceled) cancel();
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both the whistle ("pito") and speech ("voz") preferences count as on when they
                // have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String plazy = ejercicioName;
                    ttsManager.initQueue(plazy);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause stays stopped until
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
        // Leaving the screen stops the countdown through the flag, while timeRemaining keeps the
        // time left for a later resume.
        isPaused= true;
    }
    /**
     * State shared by both timers and all click handlers. timeRemaining is rewritten on each
     * unpaused tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;



    /**
     * Swaps whatever fragment is in content_main for the given one and commits the transaction.
     * Called from the left and right buttons and from each timer's onFinish.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
