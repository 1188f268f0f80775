package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {

    /**
     * Created and initialised in onCreateView. All spoken cues go through initQueue, and only when
     * "voz" is true, which is the default when unset.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from timePause. It also sets the divisor in the
     * progress calculation.
     */
    private int duration;
    /**
     * Every timer tick reads isPaused and isCanceled. If either is set, the running timer cancels
     * itself on that tick, which is how pause, navigation, info and onPause halt the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while active. The play button starts a new timer
     * from this value.
     */
    private long timeRemaining = 0;

    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise 06, the one before this pause, so the left arrow can
        // announce it. The other fields describe exercise 07, which comes next.
        ejercicio0Name =Dia02ActTime.ejercicio06;
        ejercicioName =Dia02ActTime.ejercicio07;
        ejercicioDesc =Dia02ActTime.desc07;
        ejercicioGif =Dia02ActTime.gif07;
        ejercicioVideo =Dia02ActTime.video07;

        TextView tvTitulo = v.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

// Carga el gif del ejercicio con Glide
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        final ImageView imagenEjer = v.findViewById(R.id.ejer7);
        imagenEjer.setImageResource(R.drawable.ic_ejercicios);

        // Tints the ejer7 icon dark red. The height of 100 (pixels) is written straight into its
        // existing LayoutParams and applies when the view is first laid out.
        imagenEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagenEjer.getLayoutParams();
        params.height=100;

        // These locals are copied so the anonymous info listener can capture effectively final
        // values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;



        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the GIF and the countdown. The timer
                // cancels on its next tick and stays stopped until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }
        });

        TextView siguiente = v.findViewById(R.id.textPausa);
        siguiente.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string, so the screen cannot open without one.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the end it shrinks from as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Whole pause in milliseconds, e.g. 20 seconds becomes 20000.
        long duration2 = duration * 1000;


        ImageView iv_pausa = v.findViewById(R.id.pausa);
        iv_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing only stops the GIF and sets the flag. timeRemaining keeps the last
                // ticked value for play to use.
                gifImageView.stopAnimation();
                isPaused = true;

                CharSequence ttsText;

                boolean audio = sharedPref.getBoolean("voz", true);
                if (audio == true) {
                    ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText.toString());
                }
            }
        });

        ImageView iv_left = v.findViewById(R.id.left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick,
                // before this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                CharSequence ttsText;

                boolean audio = sharedPref.getBoolean("voz", true);
                if (audio == true) {
                    // Announces the previous exercise by name, then replaces this pause with M6.
                    ttsText= ejercicio0Name;
                    ttsManager.initQueue(ttsText.toString());
                }
                Fragment fragment;

                fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView iv_right = v.findViewById(R.id.right);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: it announces the upcoming exercise and loads M7 at
                // once.
                isPaused = true;
                isCanceled = true;

                CharSequence ttsText;

                boolean audio = sharedPref.getBoolean("voz", true);
                if (audio == true) {
                    ttsText= ejercicioName;
                    ttsManager.initQueue(ttsText.toString());
                }
                Fragment fragment;

                fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView iv_play = v.findViewById(R.id.continuar);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CharSequence ttsText;

                boolean audio = sharedPref.getBoolean("voz", true);
                if (audio == true) {
                    ttsText= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText.toString());
                }
                // Resuming clears both flags before a new timer starts from timeRemaining, because
                // the old timer has already cancelled itself. The new timer's onFinish loads M7
                // without the whistle or the spoken name.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause when the bar's maximum is
                            // 100. For example, with duration 20 the divisor is 200, so 10000 ms
                            // left gives 50 and 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment;
                        fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, with a tick argument of 100.
        // The label uses integer division, so 1999 ms shows 1.
        new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
                // The whistle and the spoken name are each checked against their own preference,
                // and both default to true.
                Boolean p = sharedPref.getBoolean("pito", true);
                if (p == true) {
                    SoundPool.playWhistle(getContext());
                }

                CharSequence ttsText;

                boolean audio = sharedPref.getBoolean("voz", true);
                if (audio == true) {
                    ttsText= ejercicioName;
                    ttsManager.initQueue(ttsText.toString());
                }

                // Resets the bar to empty before handing over to M7.
                progressBar.setProgress(0);
                Fragment fragment;

                fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible. It does not clear isPaused, so a
        // paused countdown stays paused until play is pressed.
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
        // Leaving the foreground pauses the countdown as well as the GIF, so the rest time does
        // not run out unseen.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main of the host activity. It calls getActivity(), so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
