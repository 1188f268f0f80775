package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M9;

/**
 * Pause screen shown before the ninth exercise of this routine. It counts down a rest period, then
 * replaces itself with M9. Left goes back to M8, right skips ahead to M9.
 */
public class P9  extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio08). It is spoken when the user
     * steps back to M8.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are never used to stop a timer directly. Each running CountDownTimer
     * checks them on its next tick and cancels itself, so a timer can run up to 100 ms after a
     * flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. Continuar restarts the countdown from this value.
     * If the user pauses before the first tick has run, it is still 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are copied once when the view is created. Later changes to the FlexEnt01 fields do
        // not reach this screen.
        ejercicio0Name = FlexEnt01.ejercicio08;
        ejercicioName = FlexEnt01.ejercicio09;
        ejercicioDesc = FlexEnt01.desc09;
        ejercicioGif = FlexEnt01.gif09;
        ejercicioVideo = FlexEnt01.video09;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView topImageView = view.findViewById(R.id.ejer9);
        topImageView.setImageResource(R.drawable.ic_ejercicios);
        topImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        topImageView.getLayoutParams().height = 100;

        // The click listener below captures these local copies, so the detail screen gets the
        // values as they were when the view was built.
        String name = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String videoEj = ejercicioVideo;
        LinearLayout linearLayout2 = view.findViewById(R.id.info);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen counts as a pause. The countdown stops on its next
                // tick and stays stopped until Continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", name);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", videoEj);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String number = FlexEnt01.timePause;
        // timePause is in whole seconds. Integer.parseInt throws NumberFormatException if the text
        // is not a plain integer.
        duration = Integer.parseInt(number);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visibly drains as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 30 s becomes 30000 ms.
        int timePauseMs = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textName3 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textName3);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is set as well as isPaused, so the running timer cancels itself
                // before this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textName3 = ejercicio0Name;
                    ttsManager.initQueue(textName3);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textName3 = ejercicioName;
                    ttsManager.initQueue(textName3);
                }
                loadFragment(new M9());
            }
        });

        ImageView seguir = view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textName3 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textName3);
                }

                // The flags are cleared before the new timer starts. Otherwise its first tick
                // would see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is created on every resume. The old one has already cancelled
                // itself because of the flags.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time as a percentage of the full duration.
                            // For example, with duration 30 and 15000 ms left: 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // no name before moving on to M9.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built, with no user action needed.
        new CountDownTimer(timePauseMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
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
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textName3 = ejercicioName;
                    ttsManager.initQueue(textName3);
                }

                // The bar is set to 0 explicitly because the last tick can leave it just above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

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
        // Leaving the screen pauses the countdown. It resumes only through Continuar, not
        // automatically in onStart.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
