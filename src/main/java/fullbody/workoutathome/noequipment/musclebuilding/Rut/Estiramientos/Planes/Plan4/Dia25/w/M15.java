/*
 * Shows the final timed exercise of Dia25, entry 15, using the same flag-driven countdown as the
 * earlier screens: one timer starts when the view is built, and start builds a new one from
 * timeRemaining after a pause. There is no next exercise: the skip button is hidden, and when the
 * countdown ends the screen shows and speaks the end text, may whistle, stops the GIF and loads
 * MFinal into content_main. Back reloads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens.MFinal;

public class M15 extends Fragment {
    /**
     * Length in seconds, parsed once from Dia25.timeSerie in onCreateView.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Only the back button sets this here, since the skip button is hidden.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is updated only by active ticks; resume reads it as the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Holds no next exercise name, since the finish path announces the end instead.
     */
    String ejercicio;String desc; String gif;String video;

    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only fields numbered 15 are read; no later exercise is looked up.
        ejercicio = Dia25.ejercicio15; desc = Dia25.desc15; gif = Dia25.gif15; video = Dia25.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Inicializa GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga el GIF desde el enlace utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixel height set before the first layout pass, so it takes effect without a relayout
        // request.
        layoutParams.height = 100;

        LinearLayout linearCategory = view.findViewById(R.id.info);
        linearCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the detail activity is shown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a positive integer string; zero would make the progress divisor zero.
        duration = Integer.parseInt(Dia25.timeSerie);



        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing isCanceled lets a resume work even after back was pressed, if this
                // fragment is still shown.
                isCanceled = false;
                CountDownTimer timer;
                timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 60: at 30000 ms left, 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String TAG = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(TAG);
                }

            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String TAG = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(TAG);
                }

                // Setting the flag lets the current timer cancel itself on its next tick, keeping
                // timeRemaining as the resume point.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Prevents the countdown from finishing and loading MFinal after navigating back.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String ej= ejercicio;
                    // Announces the pausa string joined to this exercise's own name.
                    ttsManager.initQueue(pau+ej);

                }
                Fragment fragment = new P15();
                loadFragment(fragment);

            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Hidden because this is the last exercise; the only way forward is letting the countdown
        // finish.
        next.setVisibility(View.GONE);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the direction in which progress drains.
        progressBar.setRotation(180.0f);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Assigned before any click or tick can use it, since both arrive after onCreateView
        // returns.
        ttsManager.init(getContext());

        // Timer for the full length, started at once; 40 seconds gives 40000 ms.
        long durationMillis = duration * 1000;
        CountDownTimer timer;
        timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds remain, rounded down, e.g. 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Inicia la animación cuando el fragmento es visible
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Detiene la animación cuando el fragmento deja de ser visible
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();


        gifImageView.stopAnimation();

        // Pauses the countdown when leaving the foreground; nothing here restarts it.
        isPaused = true;
    }


    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The label shows the end string instead of a number before the screen is replaced.
        textView.setText(R.string.end);
        // Stops the GIF explicitly because onStop will not run before the transaction is
        // scheduled.
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            // The voice says only the end string, without any exercise name.
            String pau = getResources().getString(R.string.end);
            ttsManager.initQueue(pau);

        }
        // MFinal replaces this screen; unlike the earlier screens, no exercise fragment follows.
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }


    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() returns null after detach.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
